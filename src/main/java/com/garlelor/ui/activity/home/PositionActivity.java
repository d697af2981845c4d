/*
 * Lets the user pick a city from a server list, optionally filtered by a search string, and
 * returns the chosen name to the caller. initView shows the current city from the "data" extra and
 * sets up the search field. initData loads the full list with an empty query and attaches one
 * click listener to the back, clear and search views. Each reply goes to initCityList, which
 * flattens the letter groups into one list plus a letter-to-position map used by the adapter, the
 * section decoration and the side bar. Tapping a city finishes with RESULT_OK and the city name
 * under "data"; back finishes with RESULT_CANCELED.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.rennevik.address_selector.widget.SideBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.params.AddressParams;
import com.garlelor.net.response.CityBean;
import com.garlelor.net.response.PositionResult;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.position.SearchCityListAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.AddressDecoration;
import com.garlelor.view.ExpressionInputFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位
 */
public class PositionActivity extends BaseActivity {

    private ImageView ivPositionBack;
    private EditText etSearchCity;
    private ImageView ivSearchClearImg;
    private TextView tvSearchBtn;
    private TextView tvCurCity;
    private RecyclerView rvAddress;
    private SideBar mySideBar;
    private TextView tvAddressEmpty;

    private FastClickUtil fastClickUtil;

    //城市列表
    private List<CityBean> cityList;
    /**
     * Maps each group flag to the index in cityList of that group's first city.
     */
    private Map<String, Integer> indexMap;
    private SearchCityListAdapter listAdapter;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        // getExtras() must be non-null here, so the caller has to pass a bundle holding the "data"
        // string; its value fills the current-city label.
        String strData = getIntent().getExtras().getString("data");

        ivPositionBack = findViewById(R.id.ivPositionBack);
        etSearchCity = findViewById(R.id.etSearchCity);
        ivSearchClearImg = findViewById(R.id.ivSearchClearImg);
        tvSearchBtn = findViewById(R.id.tvSearchBtn);
        tvCurCity = findViewById(R.id.tvCurCity);
        rvAddress = findViewById(R.id.rvAddress);
        mySideBar = findViewById(R.id.mySideBar);
        tvAddressEmpty = findViewById(R.id.tvAddressEmpty);

        tvCurCity.setText(String.format(context.getString(R.string.str_cur_city), strData));

        // Applies the emoji filter first, then a 10-character limit, to the search field.
        InputFilter[] filters = new InputFilter[2];
        //设置不能输入Emoji 表情过滤器
        InputFilter emojiFilter = new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji));
        filters[0] = emojiFilter;
        //设置文本输入长度
        InputFilter lengthFilter = new InputFilter.LengthFilter(10);
        filters[1] = lengthFilter;
        etSearchCity.setFilters(filters);

        etSearchCity.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press gives one search, and
                // the search runs through the search button's listener and its FastClickUtil
                // check.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    //隐藏软键盘
                    OffcnDeviceUtil.hideSoftKeyboard(context, etSearchCity);
                    tvSearchBtn.callOnClick();
                    return true;
                }
                return false;
            }
        });

        etSearchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field has text.
                ivSearchClearImg.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    protected void initData() {
        // An empty query asks for the full list before any listener is attached.
        requestNetCityData("");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One FastClickUtil, created on the first click, gates all three views through the
                // same instance.
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.ivPositionBack:
                            setResult(RESULT_CANCELED);
                            finish();
                            break;
                        case R.id.ivSearchClearImg:
                            etSearchCity.setText("");
                            break;
                        case R.id.tvSearchBtn:
                            // The query is read and trimmed before the field is cleared, so the
                            // request uses what was typed while the field is emptied for the next
                            // search.
                            requestNetCityData(etSearchCity.getText().toString().trim());
                            OffcnDeviceUtil.hideSoftKeyboard(context, etSearchCity);
                            etSearchCity.setText("");
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        ivPositionBack.setOnClickListener(onClickListener);
        tvSearchBtn.setOnClickListener(onClickListener);
        ivSearchClearImg.setOnClickListener(onClickListener);
    }

    private void requestNetCityData(String strInput) {
        // The loading indicator stays up until the request ends; both callbacks hide it.
        showLoading("玩命加载中", false);
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/region/list")
                .body(new AddressParams(strInput).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String success = response.succeed();
                    LogUtil.e(TAG, "获取城市列表成功得结果：" + success);
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResponse<List<PositionResult>>>() {
                    }.getType();
                    BaseResponse<List<PositionResult>> baseResponse = gson.fromJson(success, type);
                    // The list is rebuilt only for a successful reply with data; otherwise the
                    // server message, if any, is shown and the current list stays.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        List<PositionResult> result = baseResponse.getResult();
                        initCityList(result);
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取城市列表失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取城市列表失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    private void initCityList(List<PositionResult> result) {
        // A null or empty result shows the empty label and hides the list and side bar, but leaves
        // the previous data in place.
        boolean isEmpty = result == null || result.size() <= 0;
        if (isEmpty) {
            tvAddressEmpty.setVisibility(View.VISIBLE);
            rvAddress.setVisibility(View.GONE);
            mySideBar.setVisibility(View.GONE);
        } else {
            tvAddressEmpty.setVisibility(View.GONE);
            rvAddress.setVisibility(View.VISIBLE);
            mySideBar.setVisibility(View.VISIBLE);
            // After the first load, the same map and list objects are cleared and refilled rather
            // than replaced, so the instances given to the adapter, decoration and side bar on the
            // first call are kept.
            if (indexMap != null) {
                indexMap.clear();
                cityList.clear();
            } else {
                indexMap = new HashMap<>(result.size());
                cityList = new ArrayList<>();
            }
            for (int i = 0; i < result.size(); i++) {
                PositionResult positionResult = result.get(i);
                // Recorded before the group is added, so the value is the group's start index:
                // groups A with 3 cities and B with 2 give A at 0, B at 3 and a list of 5. A
                // repeated flag keeps only its last start index.
                indexMap.put(positionResult.getFlag(), cityList.size());
                List<CityBean> cityBeanList = positionResult.getList();
                cityList.addAll(cityBeanList);
            }

            // The first non-empty result builds the layout manager, adapter, decoration and side
            // bar; later results only refresh the adapter and side bar with the refilled data.
            if (listAdapter == null) {
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item's tag is read as its position in the adapter data, which is
                        // cityList.
                        int index = (int) v.getTag();
                        CityBean cityBean = listAdapter.getData().get(index);
                        Intent intent = new Intent();
                        intent.putExtra("data", cityBean.getCity());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                listAdapter = new SearchCityListAdapter(itemClickListener, cityList);
                rvAddress.setLayoutManager(layoutManager);
                rvAddress.addItemDecoration(new AddressDecoration(context, indexMap));
                rvAddress.setAdapter(listAdapter);
                // The side bar receives the letter-to-position map and the list's layout manager.
                mySideBar.setLetterPositions(indexMap);
                mySideBar.setMLayoutManager(layoutManager);
            } else {
                listAdapter.setNewData(cityList);
                mySideBar.setLetterPositions(indexMap);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button's listener, so it also returns
        // RESULT_CANCELED and passes through the same FastClickUtil check.
        ivPositionBack.callOnClick();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_home_positioning;
    }
}
