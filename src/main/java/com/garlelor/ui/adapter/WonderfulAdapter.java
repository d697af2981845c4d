/*
 * Binds article items into one of four row layouts, chosen by each item's view type: no picture,
 * small picture, big picture and three pictures. Every layout shows the title and the read volume.
 * Depending on the layout, it also shows images loaded with Glide and the creation time. The
 * constructor maps each type code to its layout and caches the read-volume format string, which
 * convert fills in for every layout.
 */
package com.garlelor.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.WonderfulDetailsResponse;

import java.util.List;

public class WonderfulAdapter extends BaseMultiItemQuickAdapter<WonderfulDetailsResponse, BaseViewHolder> {

    private Context context;
    private String strFormat;

    /**
     * Item type codes. The constructor maps each one to its row layout, and convert switches on
     * the same values.
     */
    private static final int NO_PICTURE = 4;//无图
    private static final int SMALL_PICTURE = 2;//小图
    private static final int THREE_PICTURE = 3;//三图
    private static final int BIG_PICTURE = 1;//大图

    public WonderfulAdapter(Context context, List<WonderfulDetailsResponse> list) {
        super(list);
        this.context = context;
        // mContext is the base adapter's own context field, so both it and the local field hold
        // the same context.
        mContext = context;
        // The format string is read once here, so each bind only fills it with the item's read
        // volume.
        strFormat = context.getString(R.string.str_read_volume);
        addItemType(NO_PICTURE, R.layout.item_wonderful_courier_no_picture);
        addItemType(SMALL_PICTURE, R.layout.item_wonderful_courier_small_picture);
        addItemType(THREE_PICTURE, R.layout.item_wonderful_courier_three_picture);
        addItemType(BIG_PICTURE, R.layout.item_wonderful_courier_big_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, WonderfulDetailsResponse item) {

        // The holder reports the type code that the constructor registered for this row's layout.
        switch (helper.getItemViewType()) {
            case NO_PICTURE:
                helper.setText(R.id.tvNoPictureTitle, item.getTitle());
                helper.setText(R.id.tvNoPictureReadingNumber, String.format(strFormat, item.getReadVolume()));
                break;
            case SMALL_PICTURE:
                helper.setText(R.id.tvSmallPictureTitle, item.getTitle());
                Glide.with(context)
                        .load(item.getImgUrlPathSmall())
                        .into((ImageView) helper.getView(R.id.ivSmallPicture));
                // The small-picture layout shows the read count in a view whose id follows a
                // different naming pattern from the other layouts' read-count views.
                helper.setText(R.id.tvIndustryNewsItem2SecondTitle, String.format(strFormat, item.getReadVolume()));
                helper.setText(R.id.tvSmallPictureTime, item.getCreateTime());
                break;
            case BIG_PICTURE:
                helper.setText(R.id.tvBigPictureTitle, item.getTitle());
                helper.setText(R.id.tvBigReadingNumber, String.format(strFormat, item.getReadVolume()));
                Glide.with(context)
                        .load(item.getImgUrlPathBig())
                        .into((ImageView) helper.getView(R.id.ivBigPicture));
                break;
            // The three-picture layout shares its branch with default. It reads image paths 0, 1
            // and 2, so an item bound here must carry at least three paths, or get throws.
            case THREE_PICTURE:
            default:
                helper.setText(R.id.tvThreePictureTitle, item.getTitle());
                Glide.with(context)
                        .load(item.getImgUrlPaths().get(0).getImgPath())
                        .into((ImageView) helper.getView(R.id.ivThreePicture1));
                Glide.with(context)
                        .load(item.getImgUrlPaths().get(1).getImgPath())
                        .into((ImageView) helper.getView(R.id.ivThreePicture2));
                Glide.with(context)
                        .load(item.getImgUrlPaths().get(2).getImgPath())
                        .into((ImageView) helper.getView(R.id.ivThreePicture3));
                helper.setText(R.id.tvThreePictureReadingNumber, String.format(strFormat, item.getReadVolume()));
                helper.setText(R.id.tvThreeTime, item.getCreateTime());
                break;
        }

    }
}
