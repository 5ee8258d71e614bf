/*
 * Displays one race per row in a list: bindData fills a reused row from a RaceObj with a
 * membership badge, a price line built from the free flag and two fees, a date range, a status
 * label and two remote images. The price text depends on the membership type, and the badge's
 * measured width sets the date's right margin, so the badge is settled before the layout step.
 * Clicks on the rule, set and rank views all go to the single listener set through setListener,
 * tagged with the row position.
 */
package com.zendevia.gaming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevia.gaming.R;
import com.zendevia.gaming.model.RaceObj;
import com.zendevia.gaming.utils.Imageloader.ILFactoryUtil;
import com.zendevia.gaming.utils.Imageloader.ILoader;
import com.zendevia.gaming.utils.StrParseUtil;
import com.zendevia.gaming.widgets.recyclerview.adapter.FrameHolder;
import com.zendevia.gaming.widgets.recyclerview.adapter.SingleAdapter;

import java.util.ArrayList;

/**
 * Race列表适配器
 */
public class RaceAdapter extends SingleAdapter<RaceObj> {
    /**
     * Shared by every row's click handlers and read when a click happens, so it can be set after
     * rows are bound; while null, clicks on those three views do nothing.
     */
    private OnCustomListener listener;

    /**
     * Each row uses the item_list_race layout, and the given list becomes the adapter's data
     * through the base class's setData.
     */
    public RaceAdapter(Context context, ArrayList<RaceObj> models) {
        super(context, R.layout.item_list_race);
        setData(models);
    }

    /**
     * Runs for each row shown; every view state is set on each call because holders are reused
     * between races.
     */
    @Override
    protected void bindData(FrameHolder holder, RaceObj model, int position) {
        ImageView bg = (ImageView) holder.getView(R.id.bg);
        ImageView iv_logo = (ImageView) holder.getView(R.id.iv_logo);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        TextView tv_type1 = (TextView) holder.getView(R.id.tv_type1);
        TextView tv_type2 = (TextView) holder.getView(R.id.tv_type2);
        TextView tv_place = (TextView) holder.getView(R.id.tv_place);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_status = (TextView) holder.getView(R.id.tv_status);
        TextView tv_rule = (TextView) holder.getView(R.id.tv_rule);
        TextView tv_set = (TextView) holder.getView(R.id.tv_set);
        TextView tv_rank = (TextView) holder.getView(R.id.tv_rank);
        TextView tv_member = (TextView) holder.getView(R.id.tv_member);

        // Rows are recycled, so hide the badge first. A membertype outside "0" to "3" matches no
        // case and would otherwise keep the previous row's badge. An empty or missing one counts
        // as "0".
        tv_member.setVisibility(View.GONE);
        String str = "";
        // Empty and "0" both take the hidden branch, so only "1", "2" and "3" show a badge, each
        // with its own label and background.
        switch (TextUtils.isEmpty(model.getMembertype()) ? "0" : model.getMembertype()) {
            case "0":
                tv_member.setVisibility(View.GONE);
                break;
            case "1":
                tv_member.setVisibility(View.VISIBLE);
                str = "会员用户";
                tv_member.setText(str);
                tv_member.setBackgroundResource(R.drawable.left_half_rounded_t35a951);
                break;
            case "2":
                tv_member.setVisibility(View.VISIBLE);
                str = "月卡及季卡用户";
                tv_member.setText(str);
                tv_member.setBackgroundResource(R.drawable.left_half_rounded_tfbbd06);
                break;
            case "3":
                tv_member.setVisibility(View.VISIBLE);
                str = "季卡用户";
                tv_member.setText(str);
                tv_member.setBackgroundResource(R.drawable.left_half_rounded_t4286f5);
                break;
        }

        // Reused here for the price text. Example trace: isfree "0", entryfee "10", applyfee "5",
        // membertype "" gives "10" plus the coin suffix, then "/", then "5" plus the cash suffix,
        // then the members-free suffix.
        str = "";
        if ("1".equals(model.getIsfree())) { // 1:免费
            str = "免费报名";
        } else {
            // A fee is added only when it parses to a non-zero number, so a fee of "0" adds
            // nothing.
            if (StrParseUtil.parseDouble(model.getEntryfee()) != 0) // 入场费
                str += model.getEntryfee() + "良风币";
            if (StrParseUtil.parseDouble(model.getApplyfee()) != 0) { // 报名费
                // The "/" goes in only when an entry fee is already there, so a row with only an
                // apply fee has no leading slash.
                if (!TextUtils.isEmpty(str)) str += "/";
                str += model.getApplyfee() + "人民币";
            }
            // When neither fee was added (for example both "0"), the free label replaces an empty
            // price.
            if (TextUtils.isEmpty(str)) str = "免费报名";
            else {
                // The members-free note is added only for races with no membership tier, the same
                // rows the switch above leaves without a badge.
                if ("0".equals(model.getMembertype()) || TextUtils.isEmpty(model.getMembertype()))
                    str += "（会员免费）";
            }
        }

        // Stays 0 when the badge is hidden, so the date then gets no right margin.
        int memberWidth = 0;
        if (tv_member.getVisibility() == View.VISIBLE) {
            // A measure spec of 0 is UNSPECIFIED, so the badge reports the full width of its
            // current text before layout.
            tv_member.measure(0, 0);
            memberWidth = tv_member.getMeasuredWidth();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin comes from dim50 and the right margin is the badge width. New params are
        // made on each bind, so a row that loses its badge also loses the old margin.
        layoutParams.setMargins(getDimen(R.dimen.dim50), 0, memberWidth, 0);
        tv_date.setLayoutParams(layoutParams);
        tv_price.setText("报名费：" +  str);

        tv_type1.setText("奖池累计：" + model.getSumbonus());
        tv_type2.setText(model.getName());
        tv_place.setText(TextUtils.isEmpty(model.getCityname()) ? "全国" : model.getCityname());
        ILFactoryUtil.getLoader().loadNet(bg, model.getBackgroundpic(),
                new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));
        ILFactoryUtil.getLoader().loadNet(iv_logo, model.getPic(),
                new ILoader.Options(ILoader.Options.RES_NONE, ILoader.Options.RES_NONE));

        String start = model.getStarttime();
        String end = model.getEndtime();

        // Only strings of 16 or more characters are cut. A "yyyy-MM-dd HH:mm:ss" value keeps
        // characters 5 to 15, "MM-dd HH:mm", dropping the year and seconds. Shorter strings are
        // shown unchanged.
        if(start.length() >= 16) start = start.substring(5, 16);
        if(end.length() >= 16) end = end.substring(5, 16);

        tv_date.setText(start + " ~ " + end);

        // Any status other than "2", "3" or "4", including null, falls to the last branch.
        if ("2".equals(model.getStatus())) { // 2:报名中 3:进行中 4:已结束
            tv_status.setText("报名中");
            tv_status.setBackgroundResource(R.drawable.left_half_rounded_t4286f5);
        } else if ("3".equals(model.getStatus())) {
            tv_status.setText("进行中");
            tv_status.setBackgroundResource(R.drawable.left_half_rounded_t35a951);
        } else if ("4".equals(model.getStatus())) {
            tv_status.setText("已结束");
            tv_status.setBackgroundResource(R.drawable.left_half_rounded_te94436);
        } else {
            tv_status.setText("预告");
            tv_status.setBackgroundResource(R.drawable.left_half_rounded_tfbbd06);
        }

        // Rule, set and rank report the same position to the same callback, so the receiver tells
        // them apart by the clicked view.
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCustomerListener(view, position);
            }
        });
        tv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCustomerListener(view, position);
            }
        });

        tv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCustomerListener(view, position);
            }
        });
    }

    /**
     * getDimensionPixelOffset truncates the dimension to a whole pixel count.
     */
    private int getDimen(int id) {
        return mContext.getResources().getDimensionPixelOffset(id);
    }

    /**
     * Affects all rows, bound or not, because the handlers read this field only when a click
     * happens.
     */
    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }
}
