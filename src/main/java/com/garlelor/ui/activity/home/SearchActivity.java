/*
 * Search entry screen. It loads a list of hot searches, and either Enter in the input or a tap on
 * a hot item does two things: it records the term with the server and opens
 * SearchDetailsDemoActivity with the term under "data". The history request and the navigation
 * fire together, and the history result is only logged, so it never holds up the jump. Blank typed
 * input is rejected with a tip.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.params.CreateSearchHistoryParams;
import com.garlelor.net.response.SearchHistoryBean;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.home.search.HotSearchListAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.ExpressionInputFilter;

import java.util.List;

/**
 * @class describe 搜索入口：热门搜索，输入关键字后进入搜索结果页
 */
public class SearchActivity extends BaseActivity {
    private EditText mEtSearchInput;
    private TextView mTvSearchCancel;
    private RecyclerView mRvHotSearch;

    private HotSearchListAdapter hotSearchListAdapter;
    /**
     * Created on the first cancel tap; only the cancel button uses it.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mEtSearchInput = findViewById(R.id.etSearchInput);
        mTvSearchCancel = findViewById(R.id.tvSearchCancel);
        mRvHotSearch = findViewById(R.id.rvHotSearch);
        //过滤表情输入，并限制长度为10（同搜索结果页）
        InputFilter[] filters = {
                new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji)), new InputFilter.LengthFilter(10)
        };
        // setFilters replaces any maxLength or filters set in the layout, so these two are the
        // complete set.
        mEtSearchInput.setFilters(filters);
    }

    @Override
    protected void initData() {
        mTvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    finish();
                }
            }
        });
        mEtSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车搜索
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Because of the trim, "  abc " searches for "abc", and input of only spaces
                    // counts as empty.
                    String searchText = mEtSearchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(searchText)) {
                        TipToast.showTip("请输入搜索内容");
                    } else {
                        OffcnDeviceUtil.hideSoftKeyboard(context, mEtSearchInput);
                        requestCreateSearchHistory(searchText);
                        toSearchDetails(searchText);
                    }
                    // Returning true consumes the Enter key-down, so the EditText itself does not
                    // handle it. Every other key, and Enter's key-up, returns false and is handled
                    // normally.
                    return true;
                }
                return false;
            }
        });
        requestHotSearchData();
    }

    /**
     * 进入搜索结果页
     */
    private void toSearchDetails(String searchText) {
        // Each search starts a new results screen. This activity is not finished, so going back
        // returns here.
        Intent intent = new Intent(context, SearchDetailsDemoActivity.class);
        intent.putExtra("data", searchText);
        startActivity(intent);
    }

    /**
     * 获取热门搜索
     */
    private void requestHotSearchData() {
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/searchHistory/getHotList")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取热门搜索成功得结果：" + result);
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<SearchHistoryBean>, so Gson builds SearchHistoryBean objects
                            // rather than maps.
                            BaseResponse<List<SearchHistoryBean>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<SearchHistoryBean>>>() {
                            }.getType());
                            // The list is shown only when both isDataNotEmpty and isSuccess hold.
                            // Otherwise a non-empty message is shown as a tip, and if there is
                            // none the screen simply has no hot list.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initHotSearch(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // Request failures are only logged, so the hot list stays empty and
                            // the user sees no message.
                            LogUtil.e(TAG, "获取热门搜索失败得结果：" + response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        LogUtil.e(TAG, "获取热门搜索失败得结果：" + e.getMessage());
                    }
                });
    }

    private void initHotSearch(List<SearchHistoryBean> list) {
        // Builds a fresh adapter over the loaded list; initData calls the loader once, so this
        // normally runs once per screen.
        hotSearchListAdapter = new HotSearchListAdapter(list);
        mRvHotSearch.setLayoutManager(new LinearLayoutManager(context));
        mRvHotSearch.setAdapter(hotSearchListAdapter);
        hotSearchListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String name = hotSearchListAdapter.getData().get(position).getName();
                // setText runs the name through the same filters. A 12-character name therefore
                // shows only its first 10 characters in the box, while the full 12 are recorded
                // and searched.
                mEtSearchInput.setText(name);
                requestCreateSearchHistory(name);
                toSearchDetails(name);
            }
        });
    }

    /**
     * 记录搜索历史（结果不影响跳转）
     */
    private void requestCreateSearchHistory(String searchText) {
        // Sends the POST and only logs the response, success or failure. Exceptions go to
        // SimpleCallback's default onException.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/searchHistory/create")
                .body(new CreateSearchHistoryParams(1, searchText).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        LogUtil.e(TAG, "记录搜索历史得结果：" + (response.isSucceed() ? response.succeed() : response.failed()));
                    }
                });
    }
}
