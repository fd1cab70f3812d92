/*
 * Renders a native ad into one reusable inflated layout through the AnyThink native renderer
 * interface. createView inflates the layout once and detaches it from any previous parent before
 * returning it. renderAdView clears the old content, then either shows only the ad's media view
 * for express ads or fills title, description, button, icon, choice logo, and media or main image.
 * clickViews is rebuilt on every render, so getClickViews reflects only the last rendered ad.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.b.a.a_2;

import java.util.ArrayList;
import java.util.List;

// 实现信息流广告渲染接口
public class NativeAdRenderer implements ATNativeAdRenderer<a_2> {
    /**
     * Used to create the icon and main-image views in renderAdView; createView uses its own
     * context parameter instead.
     */
    Context context;
    View adView;//视图，存放信息流信息

    List<View> clickViews = new ArrayList<>();
    int position;

    public NativeAdRenderer(Context context) {
        this.context = context;
    }

    //创建广告视图
    @Override
    public View createView(Context context, int tag) {
        // Inflated only on the first call; every later call returns the same instance.
        if (adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);//广告item
        }
        position = tag;
        // Adding a view that still has a parent throws IllegalStateException, so it is detached
        // first so the caller can attach it again.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    //填充广告数据，nativeAd为广告信息实体类
    @Override
    public void renderAdView(View convertView, a_2 nativeAd) {
        // Cleared first so that views from the previous ad do not linger; on the express path the
        // list stays empty.
        clickViews.clear();
        //convertView 为广告视图，由上方创建
        TextView title = convertView.findViewById(R.id.native_ad_title);
        TextView desc = convertView.findViewById(R.id.native_ad_desc);
        TextView ctaView = convertView.findViewById(R.id.native_ad_install_btn);
        TextView advertiserTextView = convertView.findViewById(R.id.native_ad_from);
        FrameLayout mediaView = convertView.findViewById(R.id.native_ad_content_image_area);
        FrameLayout iconView = convertView.findViewById(R.id.native_ad_image);

        ATNativeImageView logoView = convertView.findViewById(R.id.native_ad_logo);
        // Fields are reset because the same view is reused, and otherwise the previous ad's text
        // and images would show.
        title.setText("");
        desc.setText("");
        ctaView.setText("");
        advertiserTextView.setText("");
        title.setText("");
        mediaView.removeAllViews();
        iconView.removeAllViews();
        logoView.setImageDrawable(null);

        //获取广告的媒体视图
        View mediaViewContent = nativeAd.getAdMediaView(mediaView, mediaView.getWidth());
        // Express ads show only the media content, with the other views hidden and no click views
        // registered.
        if (nativeAd.isNativeExpress()) {//是否设置了模板样式
            //模板广告隐藏其他的view，只展示mediaViewContent
            title.setVisibility(View.GONE);
            //内容
            desc.setVisibility(View.GONE);
            //广告按钮
            ctaView.setVisibility(View.GONE);
            //右上角icon
            logoView.setVisibility(View.GONE);
            //adiconView
            iconView.setVisibility(View.GONE);

            // Detached for the same reason as in createView, since addView throws when the child
            // already has a parent.
            if (mediaViewContent.getParent() != null) {
                ((ViewGroup) mediaViewContent.getParent()).removeView(mediaViewContent);
            }
            mediaView.addView(mediaViewContent, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return;
        }

        //可见
        title.setVisibility(View.VISIBLE);
        desc.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);

        View adIconView = nativeAd.getAdIconView();
        ATNativeImageView iconImageView = new ATNativeImageView(context);//创建图标组件
        // When the ad supplies no icon view, the icon URL is loaded into a locally created image
        // view, which becomes clickable; a supplied icon view is not added to clickViews.
        if (adIconView == null) {
            //adIconView为空时自己加载图标，并加入点击区域
            iconView.addView(iconImageView);
            iconImageView.setImage(nativeAd.getIconImageUrl());
            clickViews.add(iconImageView);
        } else {
            iconView.addView(adIconView);
        }
        if (!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
            //设置广告角标
            logoView.setImage(nativeAd.getAdChoiceIconUrl());
        }
        // A media view fills the area when present; otherwise the main image is shown and made
        // clickable.
        if (mediaViewContent != null) {
            if (mediaViewContent.getParent() != null) {
                ((ViewGroup) mediaViewContent.getParent()).removeView(mediaViewContent);
            }
            mediaView.addView(mediaViewContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//展示广告视频画面
        } else {
            //没有媒体视图时展示广告主图
            ATNativeImageView mainImageView = new ATNativeImageView(context);//创建主图组件
            mainImageView.setImage(nativeAd.getMainImageUrl());//设置图片
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainImageView.setLayoutParams(params);
            mediaView.addView(mainImageView, params);
            clickViews.add(mainImageView);
        }
        title.setText(nativeAd.getTitle());
        desc.setText(nativeAd.getDescriptionText());
        ctaView.setText(nativeAd.getCallToActionText());
        // The advertiser line is shown only when there is text, and hidden otherwise so that no
        // empty row takes space.
        if (!TextUtils.isEmpty(nativeAd.getAdFrom())) {
            advertiserTextView.setText(nativeAd.getAdFrom() != null ? nativeAd.getAdFrom() :"");
            advertiserTextView.setVisibility(View.VISIBLE);
        } else {
            advertiserTextView.setVisibility(View.GONE);
        }

        //加入可点击的view
        clickViews.add(title);
        clickViews.add(desc);
        clickViews.add(ctaView);

    }

    /**
     * Returns the live list, which the next renderAdView clears and refills.
     */
    public List<View> getClickViews() {
        return clickViews;
    }
}
