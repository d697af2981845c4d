/*
 * Full-screen swipeable video player. The video list and the start index come from the intent.
 * Each page the adapter builds gets a SmallVideoPlayerInfo that ties its view to its URL and
 * position, and startPlay stops the previous video before starting the next. mPlayerInfoList holds
 * only the pages that are currently built, so a page selection can find the player to start;
 * mCurPlayerInfo is the playing entry that onPause and onResume act on.
 */
package com.garlelor.ui.activity.workcircle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.net.response.SmallVideoPlayerInfo;
import com.garlelor.net.response.TalentShowResponse;
import com.garlelor.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业达人秀视频播放：左右滑动切换视频，当前页自动播放
 */
public class TCVodPlayerActivity extends BaseActivity {

    private ViewPager mVpVodPlayer;
    private List<TalentShowResponse> mVideoList;
    /**
     * Entries are added in instantiateItem and removed in destroyItem, so the list mirrors the
     * pages the ViewPager currently keeps.
     */
    private final List<SmallVideoPlayerInfo> mPlayerInfoList = new ArrayList<>();
    /**
     * Null until the first video starts; startPlay stops this entry before replacing it.
     */
    private SmallVideoPlayerInfo mCurPlayerInfo;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_tc_vod_player;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(false).init();
        mVpVodPlayer = findViewById(R.id.vpVodPlayer);
        findViewById(R.id.tvVodPlayerBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // The list arrives serialized under txlive_info_list; if the extra is missing the list is
        // null and the pager shows no pages.
        mVideoList = (List<TalentShowResponse>) getIntent().getSerializableExtra("txlive_info_list");
        mVpVodPlayer.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mVideoList == null ? 0 : mVideoList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TalentShowResponse item = mVideoList.get(position);
                View view = LayoutInflater.from(context).inflate(R.layout.item_tc_vod_player, container, false);
                Glide.with(context).load(item.getCover()).into((ImageView) view.findViewById(R.id.ivVodCover));
                Glide.with(context).load(item.getAuthorUrl()).into((ImageView) view.findViewById(R.id.ivVodHeadPortrait));
                ((TextView) view.findViewById(R.id.tvVodName)).setText(item.getAuthor());
                ((TextView) view.findViewById(R.id.tvVodDescription)).setText(item.getDescription());
                //每一页的播放信息
                SmallVideoPlayerInfo playerInfo = new SmallVideoPlayerInfo();
                playerInfo.playURL = item.getPlayUrl();
                playerInfo.playerView = view;
                // pos lets onPageSelected match a selected index to this built page.
                playerInfo.pos = position;
                mPlayerInfoList.add(playerInfo);
                container.addView(view);
                // Covers pages that are built after they were selected. An onPageSelected that ran
                // before this page existed found nothing in mPlayerInfoList, so the current page
                // starts here, but only while nothing is playing yet.
                if (position == mVpVodPlayer.getCurrentItem() && mCurPlayerInfo == null) {
                    startPlay(playerInfo);
                }
                // The info object, not the view, is the page key; isViewFromObject maps it back to
                // the view through playerView.
                return playerInfo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Playback stops before the view is removed, and the entry leaves the list so a
                // page selection cannot restart a discarded page.
                SmallVideoPlayerInfo playerInfo = (SmallVideoPlayerInfo) object;
                ((VideoView) playerInfo.playerView.findViewById(R.id.vvVodPlayer)).stopPlayback();
                mPlayerInfoList.remove(playerInfo);
                container.removeView(playerInfo.playerView);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == ((SmallVideoPlayerInfo) object).playerView;
            }
        });
        mVpVodPlayer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Finds the built page whose pos equals the selected index. If that page is not
                // built yet, instantiateItem starts it instead.
                for (SmallVideoPlayerInfo playerInfo : mPlayerInfoList) {
                    if (playerInfo.pos == position) {
                        startPlay(playerInfo);
                    }
                }
            }
        });
        // Passing false jumps straight to the index from txlive_info_position, which defaults to
        // 0, without a scroll animation.
        mVpVodPlayer.setCurrentItem(getIntent().getIntExtra("txlive_info_position", 0), false);
    }

    /**
     * 停止上一个视频，播放当前页的视频
     */
    private void startPlay(SmallVideoPlayerInfo playerInfo) {
        // Stops the previous video and clears its isBegin flag, so only the new entry is marked as
        // started.
        if (mCurPlayerInfo != null) {
            ((VideoView) mCurPlayerInfo.playerView.findViewById(R.id.vvVodPlayer)).stopPlayback();
            mCurPlayerInfo.isBegin = false;
        }
        VideoView videoView = playerInfo.playerView.findViewById(R.id.vvVodPlayer);
        // The path is set on every call, so coming back to an earlier page plays its video from
        // the beginning.
        videoView.setVideoPath(playerInfo.playURL);
        videoView.start();
        playerInfo.isBegin = true;
        mCurPlayerInfo = playerInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video paused in onPause; if no video has started yet there is nothing to
        // resume.
        if (mCurPlayerInfo != null) {
            ((VideoView) mCurPlayerInfo.playerView.findViewById(R.id.vvVodPlayer)).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses rather than stops, so onResume can continue from the same point.
        if (mCurPlayerInfo != null) {
            ((VideoView) mCurPlayerInfo.playerView.findViewById(R.id.vvVodPlayer)).pause();
        }
    }
}
