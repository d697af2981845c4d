/*
 * Shows a searchable, letter-indexed city picker whose rows come from a JSON POST and whose single
 * "current city" header row starts from the stored last_city value. initView wires the list, the
 * hidden search fragment and the listeners; initData then sets the location tip bar and loads the
 * full city list. Typing shows or hides the search fragment and passes it the query, and picking a
 * row stores that row's name under last_city and closes the screen. After the user grants
 * location, a fix from the location client overwrites last_city and the header entry; if the fix
 * fails, a getCity request does this instead.
 */
package com.garlelor.ui.activity.address

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.net.response.CityResponse
import com.garlelor.net.response.GetCityResponse
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import kotlinx.android.synthetic.main.activity_citylist.*
import me.yokeyword.indexablerv.SimpleHeaderAdapter

class CityListActivity : BaseActivity() {

    /**
     * Created on the first granted location request and reused after that, so its listener is
     * attached only once; it is released in onDestroy.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Assigned in initView. It must be set before reqeustSearch, checkClosePage or the city list
     * callback use it, because reading an unset lateinit throws.
     */
    private lateinit var mSearchFragment: SearchFragment
    private lateinit var adapter: CityAdapter
    /**
     * Holds exactly one entry, the header's current city. It is passed to the header adapter in
     * initView, and both location paths replace index 0 and then notify the main adapter.
     */
    private lateinit var hotCities: MutableList<CityEntity>

    override fun getRootLayout(): Int {
        return R.layout.activity_citylist
    }

    override fun initView() {
        ImmersionBar.with(context)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_FFFFFF)
            .init()
        // The cast throws if the layout's search_fragment is not a SearchFragment. The fragment is
        // hidden at once, so the indexed list shows first.
        mSearchFragment = supportFragmentManager.findFragmentById(R.id.search_fragment) as SearchFragment
        val trancstion = supportFragmentManager.beginTransaction()
        trancstion.hide(mSearchFragment).commit()

        indexableLayout.setLayoutManager(LinearLayoutManager(this))
        // Sets up the pinyin converter with the city dictionary before any data reaches the
        // adapter that indexes the names.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance()))
        indexableLayout.setCompareMode(0)
        adapter = CityAdapter(this)
        indexableLayout.setAdapter(adapter)
        indexableLayout.setOverlayStyle_Center()
        // Uses 北京市 when nothing has been stored yet, so the header always has a name to show.
        val lastCityName = SpUtils.getString("last_city", "北京市")
        hotCities = arrayListOf(
            CityEntity(lastCityName)
        )
        val headerAdapter =
            SimpleHeaderAdapter(adapter, "", "当前城市", hotCities)
        indexableLayout.addHeaderAdapter(headerAdapter)
        // A click on a list row saves that row's city name as last_city and closes the screen;
        // nothing else is returned to the caller here.
        adapter.setOnItemContentClickListener { _, _, _, entity -> //处理点击事件
            SpUtils.putString("last_city", entity.cityName)
            finish()
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Runs on every edit, including the setText("") done by img_close, so clearing the
            // field also hides the search panel through reqeustSearch.
            override fun afterTextChanged(strContent: Editable) {
                //根据输入的值去从总数据里面动态筛选数据即可
                reqeustSearch(strContent.toString())
            }
        })

        // One listener serves all five clickable views and dispatches on the view id.
        val listener = View.OnClickListener { view ->
            when (view.id) {
                // Back first closes an open search panel and leaves the screen only when the panel
                // is already hidden.
                R.id.img_back -> checkClosePage()
                R.id.img_close -> et_search.setText("")
                R.id.tv_search -> reqeustSearch(et_search.text.toString())
                R.id.tvRequstLocal -> reqeustLocationPermission()
                R.id.imgLocalClose -> llLocalTip.visibility = View.GONE
                else -> {
                }
            }
        }

        img_back.setOnClickListener(listener)
        img_close.setOnClickListener(listener)
        tv_search.setOnClickListener(listener)
        tvRequstLocal.setOnClickListener(listener)
        imgLocalClose.setOnClickListener(listener)
    }

    override fun initData() {
        // The tip bar's visibility is decided before the list request starts; an empty cityName
        // asks for the list with no city filter.
        checkLocationPermission()
        requestCityList(true, "")
    }

    //检查定位权限
    private fun checkLocationPermission() {
        var permissions = arrayOf(
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_BACKGROUND_LOCATION
        )
        // Below Android 10 the background permission is left out, so only fine and coarse location
        // are checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            permissions = arrayOf(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
        }
        // The tip bar stays visible unless every permission in the chosen set is granted.
        if (!XXPermissions.isGranted(context, *permissions)) {
            llLocalTip.visibility = View.VISIBLE
        } else {
            llLocalTip.visibility = View.GONE
        }
    }

    private fun reqeustLocationPermission() {
        var permissions = arrayOf(
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_BACKGROUND_LOCATION
        )
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            permissions = arrayOf(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
        }

        XXPermissions.with(context)
            .permission(*permissions)
            .request(object : OnPermissionCallback {

                // Location starts only when both fine and coarse are in the granted list, even if
                // background location was refused; otherwise the tip bar stays as it is.
                override fun onGranted(permissionsAllow: MutableList<String>, all: Boolean) {
                    if (permissionsAllow.contains(Permission.ACCESS_FINE_LOCATION)
                        && permissionsAllow.contains(Permission.ACCESS_COARSE_LOCATION)
                    ) {
                        reqeustLocation()
                        llLocalTip.visibility = View.GONE
                    }
                }

                override fun onDenied(permissionsDenied: MutableList<String>, never: Boolean) {
                    if (permissionsDenied.size != permissions.size) {
                    }
                }
            })
    }

    //检查是否是搜索状态
    private fun reqeustSearch(searchWord: String) {
        // A query of only spaces counts as empty: it hides the clear button, the panel and the
        // keyboard. The raw text is still passed to the fragment in both branches.
        if (searchWord.trim().isNotEmpty()) {
            img_close.visibility = View.VISIBLE
            if (mSearchFragment.isHidden) {
                supportFragmentManager.beginTransaction().show(mSearchFragment).commit()
            }
        } else {
            img_close.visibility = View.INVISIBLE
            if (!mSearchFragment.isHidden) {
                supportFragmentManager.beginTransaction().hide(mSearchFragment).commit()
            }
            clearFocus()
        }
        mSearchFragment.bindQueryText(searchWord)
    }

    private fun checkClosePage() {
        if (!mSearchFragment.isHidden) {
            supportFragmentManager.beginTransaction().hide(mSearchFragment).commit()
            clearFocus()
        } else {
            finish()
        }
    }

    private fun clearFocus() {
        et_search.clearFocus()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //若输入法在窗口上已经显示，则隐藏
        if (inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(et_search.windowToken, 0)
        }
    }

    /**
     * 请求城市列表
     */
    private fun requestCityList(
        needShowLoading: Boolean,
        cityName: String
    ) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        // The request body is a JSON object. With an empty cityName it carries no fields, which
        // asks for the unfiltered list.
        val jsonObject = JsonObject()
        if (!TextUtils.isEmpty(cityName)) {
            jsonObject.addProperty("cityName", cityName)
        }

        val jsonString = Gson().toJson(jsonObject)

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/home/listV2")
            .body(JsonBody(jsonString))
            .perform(object : SimpleCallback<String?>() {

                override fun onResponse(response: SimpleResponse<String?, String?>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val result = response.succeed()
                        LogUtil.e(TAG, "获取城市列表成功的结果：$result")
                        val baseResponse = Gson().fromJson<BaseResponse<List<CityResponse>>>(
                            result, object : TypeToken<BaseResponse<List<CityResponse>>>() {}.type
                        )
                        // Both flags must hold before the list is rebuilt. A failed result shows
                        // only its message, if it has one, and an empty result list leaves the
                        // adapter unchanged.
                        if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                            if (baseResponse.result != null && baseResponse.result.isNotEmpty()) {
                                val mDatas = ArrayList<CityEntity>()
                                // Flattens the groups into one list; for example, groups of 3 and
                                // 2 cities give 5 entries in the order they arrive.
                                for (cityResponse in baseResponse.result) {
                                    mDatas.addAll(cityResponse.list)
                                }

                                // The search fragment gets the same flattened list inside the
                                // adapter's callback; the callback's own data parameter is not
                                // used.
                                adapter.setDatas(mDatas) { data ->
                                    mSearchFragment.bindDatas(mDatas)
                                }
                            }
                        } else {
                            if (baseResponse.isMsgNotEmpty) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else { //网络不畅通
                        LogUtil.e(TAG, "获取城市列表失败的结果：" + response.failed().toString())
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    // The loading view is also hidden on an exception, so a failed request does
                    // not leave it on screen.
                    hideLoading()
                    LogUtil.e(TAG, "获取城市列表失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

    private fun reqeustLocation() {
        /**
         * 设置是否已经包含高德隐私政策并弹窗展示显示给用户
         * 若传入true，则包含高德隐私政策的相关内容会被展示给用户，并且高德SDK不弹窗
         * 若传入false，则包含高德隐私政策的相关内容不会被展示给用户，并且需要开发者手动弹窗提示，否则无法正常使用高德SDK
         */
        AMapLocationClient.updatePrivacyShow(context,true,true)

        /**
         * 定位隐私政策接口2
         * 设置是否已经取得用户同意，如果未包含高德定位隐私政策时，则必须为true
         * 传入true后，定位sdk才能正常工作
         */
        AMapLocationClient.updatePrivacyAgree(context,true)

        try {
            // The client is built from the application context and kept for later calls; later
            // calls only restart it.
            if (mLocationClient == null) {
                mLocationClient = AMapLocationClient(context.applicationContext)
                val listener = AMapLocationListener { it ->
                    mLocationClient!!.stopLocation()
                    // An errorCode of 0 is the location library's success code; any other code, or
                    // a null result, falls through to the getCity request.
                    if (it != null && it.errorCode == 0) {
                        SpUtils.putString("last_city",it.city)
                        hotCities[0] = CityEntity(it.city)//更新“当前城市”
                        adapter.notifyDataSetChanged()
                    } else {
                        // On failure, asks the server for a city with no coordinates.
                        requestGetCityData(null,null)
                    }
                }
                mLocationClient!!.setLocationListener(listener)
            }
            mLocationClient!!.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
            // Building or starting the client can throw; that takes the same fallback as a failed
            // fix.
            requestGetCityData(null,null)
        }
    }

    override fun onDestroy() {
        // Releases the location client before the activity is torn down; this does nothing if
        // location was never requested.
        mLocationClient?.onDestroy()//释放定位
        super.onDestroy()
    }

    /**
     * 经纬度获取城市
     */
    private fun requestGetCityData(lat: String?, lon: String?) {
        showLoading("玩命加载中", false)
        val builder = Params.newBuilder()
        // The coordinates are sent only when both are non-empty. Both callers in this class pass
        // null, so the request goes out with no parameters.
        if (!lat.isNullOrEmpty() && !lon.isNullOrEmpty()) {
            builder.add("lat", lat)
            builder.add("lon", lon)
        }

        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/resourcethrough/app/getCity")
            .params(builder.build())
            .perform(object : SimpleCallback<String?>() {

                override fun onResponse(response: SimpleResponse<String?, String?>?) {
                    hideLoading()
                    if (response != null && response.isSucceed) {
                        val result = response.succeed()
                        LogUtil.e(TAG, "经纬度获取城市成功的结果：$result")
                        val baseResponse = Gson().fromJson<BaseResponse<GetCityResponse>>(
                            result, object : TypeToken<BaseResponse<GetCityResponse>>() {}.type
                        )
                        if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                            // The city returned by the server is stored as last_city and also
                            // replaces the header entry.
                            SpUtils.putString("last_city", baseResponse.result.city)
                            hotCities[0] = CityEntity(baseResponse.result.city)//更新“当前城市”
                            adapter.notifyDataSetChanged()
                        } else {
                            if (baseResponse.isMsgNotEmpty) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else { //网络不畅通
                        // The response may be null here, so the failure is logged only when one
                        // exists; the toast is shown in either case.
                        if (response != null) {
                            LogUtil.e(TAG, "经纬度获取城市失败的结果：" + response.failed().toString())
                        }
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取H5通独家项目败得结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

}
