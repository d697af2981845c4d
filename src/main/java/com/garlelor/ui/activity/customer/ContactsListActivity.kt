/*
 * Shows the device's phone contacts in an indexed list, lets the user select some, and posts the
 * selected ones to a server import endpoint. initView hides the search fragment, attaches the
 * adapter and wires all clicks and text changes; initData then checks READ_CONTACTS and either
 * reads contacts at once or first shows an explanation dialog. readContacts groups phone rows by
 * display name into ContactEntity objects in mDatas, gives them to the adapter and then to the
 * search fragment. Selection lives on each entity's isSelect flag, set by row taps or select-all
 * and collected when syncing.
 */
package com.garlelor.ui.activity.customer

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.constant.visible
import com.garlelor.dialog.ContactDialog
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_contacts.*

import me.yokeyword.indexablerv.IndexableLayout

class ContactsListActivity : BaseActivity() {

    /**
     * Built lazily on the first showPermissionTipDialog call and reused afterwards, so its
     * listener is attached only once.
     */
    private var contactDialog: ContactDialog? = null
    /**
     * Filled by readContacts; the same list object is handed to both the adapter and the search
     * fragment.
     */
    private val mDatas = arrayListOf<ContactEntity>()

    /**
     * Assigned in initView; every method that touches it must run after initView.
     */
    private lateinit var mSearchFragment: ContactSearchFragment
    private lateinit var adapter: ContactAdapter

    override fun getRootLayout(): Int {
        return R.layout.activity_contacts
    }

    override fun initView() {
        ImmersionBar.with(context)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f).statusBarColor(R.color.color_ffffff)
            .init()
        // The fragment comes from the layout and is hidden at once, so the indexed list is what
        // shows first.
        mSearchFragment =
            supportFragmentManager.findFragmentById(R.id.search_fragment) as ContactSearchFragment
        val hideTransaction = supportFragmentManager.beginTransaction()
        hideTransaction.hide(mSearchFragment)
            .commit()
        indexableLayout.setLayoutManager(LinearLayoutManager(this))
        // 拼音转换
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance()))
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST)
        adapter = ContactAdapter(this)
        indexableLayout.setAdapter(adapter)
        indexableLayout.setOverlayStyle_Center()
        // The row is found by userName, and the first equal name is toggled. Because readContacts
        // merges rows by name, names in the list are unique, so this is the tapped contact.
        // Tapping an unselected row sets isSelect to true, and tapping it again sets it back to
        // false.
        adapter.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            for (item in adapter.getItems()) {
                if (TextUtils.equals(item.userName, entity.userName)) {
                    item.isSelect = !item.isSelect
                    break
                }
            }
            adapter.notifyDataSetChanged()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, including the clear done by img_close, so the search fragment's
            // visibility always follows the current text.
            override fun afterTextChanged(strContent: Editable) {
                reqeustSearch(strContent.toString())
            }

        })

        val clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.fl_back -> {
                    checkClosePage()
                }
                R.id.tv_sync -> {
                    // Only rows flagged isSelect are sent. With none selected, a short tip is
                    // shown and no request is made.
                    val selectList = mutableListOf<ContactEntity>()
                    adapter.getItems().forEach {
                        if (it.isSelect) {
                            selectList.add(it)
                        }
                    }
                    if (selectList.isNotEmpty()) {
                        requestSyncContacts(true, selectList)
                    } else {
                        ToastUtils.shortTip("请选择要同步内容")
                    }
                }
                R.id.tv_search -> {
                    reqeustSearch(et_search.text.toString())
                }
                // This only sets flags to true. Rows are deselected one at a time by tapping them.
                R.id.tv_selectall -> {
                    adapter.getItems().forEach {
                        it.isSelect = true
                    }
                    adapter.notifyDataSetChanged()
                }
                R.id.img_close -> {
                    // Clearing the text fires afterTextChanged, which calls reqeustSearch with an
                    // empty string to hide the search fragment and the close icon.
                    et_search.setText("")
                }
            }
        }
        fl_back.setOnClickListener(clickListener)
        img_close.setOnClickListener(clickListener)
        tv_search.setOnClickListener(clickListener)
        tv_sync.setOnClickListener(clickListener)
        tv_selectall.setOnClickListener(clickListener)
        tv_title.setText("手机通讯录")
        tv_selectall.visible()

    }

    override fun initData() {
        checkPermission()
    }

    /**
     * Back first leaves search mode if the search fragment is showing, and closes the page only
     * when it is already hidden.
     */
    private fun checkClosePage() {
        if (!mSearchFragment.isHidden) {
            val hideTransaction = supportFragmentManager.beginTransaction()
            hideTransaction.hide(mSearchFragment).commit()
            clearFocus()
        } else {
            finish()
        }
    }

    /**
     * Whitespace-only input counts as empty, so a query of two spaces hides the fragment. Leaving
     * search also redraws the main list and drops keyboard focus.
     */
    private fun reqeustSearch(searchWord: String) {
        if (searchWord.trim().isNotEmpty()) {
            img_close.setVisibility(View.VISIBLE)
            if (mSearchFragment.isHidden) {
                val showTransaction = supportFragmentManager.beginTransaction()
                showTransaction.show(mSearchFragment).commit()
            }
        } else {
            img_close.setVisibility(View.INVISIBLE)
            if (!mSearchFragment.isHidden) {
                val hideTransaction = supportFragmentManager.beginTransaction()
                hideTransaction.hide(mSearchFragment).commit()
                adapter.notifyDataSetChanged()
            }
            clearFocus()
        }
        // The untrimmed text is always passed on, even when it is empty.
        mSearchFragment.bindQueryText(searchWord)
    }

    /**
     * If the permission is already granted, contacts load immediately. Otherwise the explanation
     * dialog comes first.
     */
    private fun checkPermission() {
        if (XXPermissions.isGranted(
                context,
                Manifest.permission.READ_CONTACTS
            )
        ) {
            readContacts()
        } else {
            showPermissionTipDialog()
        }
    }

    /**
     * Cancel closes the page. Confirm asks the system for READ_CONTACTS and reads contacts only if
     * that permission is in the granted list. A denial only calls the default handler, which
     * leaves the page open with no contacts loaded.
     */
    private fun showPermissionTipDialog() {
        if (contactDialog == null) {
            contactDialog = ContactDialog(this)
            contactDialog?.setOnSelectChangedListener(object : ContactDialog.OnActionListener {
                override fun onCancel() {
                    finish()
                }

                override fun onConfirm() {
                    XXPermissions.with(context).permission(Manifest.permission.READ_CONTACTS)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
                                    readContacts()
                                }

                            }

                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                super.onDenied(permissions, never)
                            }

                        })
                }

            })
        }
        contactDialog?.showDialog()
    }


    /*请求通讯录权限*/
    private fun reqeustContacts() {
        // Asks for the permission directly, without the dialog. After a grant, it reads only if
        // the granted list contains both READ_CONTACTS and ACCESS_COARSE_LOCATION.
        if (XXPermissions.isGranted(
                context,
                Manifest.permission.READ_CONTACTS
            )
        ) {
            readContacts()
        } else {
            XXPermissions.with(context).permission(
                Manifest.permission.READ_CONTACTS
            )
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (permissions.contains(
                                Manifest.permission.READ_CONTACTS
                            ) && permissions.contains(
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        ) {
                            readContacts()
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                    }
                })
        }
    }

    /**
     * The Phone table has one row per number, so a contact with two numbers yields two rows with
     * the same display name. The map joins them into one entity with both numbers. Different
     * contacts that share a display name are merged the same way.
     */
    internal fun readContacts() {
        var cursor: Cursor? = null
        try {
            // 查询联系人数据
            cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null
            )
            val map = hashMapOf<String, MutableList<String>>()
            var name: String
            var number: String
            // A null cursor from query makes this throw, and the catch below leaves the list
            // unchanged.
            while (cursor!!.moveToNext()) {
                // 获取联系人姓名
                name =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) ?: continue
                // 获取联系人手机号
                number =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) ?: continue
                if (map.containsKey(name)) {
                    val phones = map[name]!!
                    // All whitespace is removed, so "123 456" becomes "123456".
                    phones.add(number.replace("\\s*".toRegex(), ""))
                    map[name] = phones
                } else {
                    val phones = arrayListOf<String>()
                    phones.add(number.replace("\\s*".toRegex(), ""))
                    map[name] = phones
                }
            }

            // HashMap iteration order is unspecified, so the order of mDatas does not follow the
            // cursor order.
            for ((key, value) in map) {
                val contactEntity = ContactEntity()
                contactEntity.userName = key
                contactEntity.phoneCall = value
                mDatas.add(contactEntity)
            }

            // The search fragment is bound inside the callback passed to setDatas, so it receives
            // the list only when the adapter calls back.
            adapter.setDatas(mDatas) {
                mSearchFragment.bindDatas(mDatas)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

    }


    /*请求同步选中的联系人*/
    private fun requestSyncContacts(needShowLoading: Boolean, selectedList: List<ContactEntity>) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        val jsonArr = JsonArray()
        for (contact in selectedList) {
            var contactJson = JsonObject()
            if (!TextUtils.isEmpty(contact.userName) && contact.phoneCall!!.isNotEmpty()) {
                contactJson.addProperty("cuName", contact.userName)
                contactJson.addProperty("cuTelZ", contact.phoneCall!![0])
                jsonArr.add(contactJson)
            }
        }
        val jsonBody = JsonObject().apply {
            add("clienteleList", jsonArr)
        }

        // Posted as a JSON body to the base URL plus the import path. The result is only reported
        // to the user and is not applied to the list.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/import")
            .body(JsonBody(Gson().toJson(jsonBody)))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    // The loading view is hidden on success, on failure, and in onException below,
                    // so it never stays on screen after a reply.
                    hideLoading()
                    if (response.isSucceed) { // 请求成功
                        val result = response.succeed()
                        LogUtil.e(TAG, "获取客户通讯录导入成功的结果：$result")
                        TipToast.showTip("通讯录导入成功")
                    } else {
                        val error = response.failed()
                        LogUtil.e(TAG, "获取客户通讯录导入失败的结果：$error")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取客户通讯录导入失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * Removes focus from the search box and hides the soft keyboard bound to its window.
     */
    private fun clearFocus() {
        et_search.clearFocus()
        var imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm?.hideSoftInputFromWindow(et_search.windowToken, 0)
        }
    }

}
