/*
 * Shows a bottom sheet for sharing a ShareWebBean, using the same argument pattern as the product
 * share sheet. newInstance stores the bean under key "a", onCreate restores it into mShareWebBean,
 * and every button handler reads that field. Three buttons send to one SHARE_MEDIA target each
 * through shareWith. The copy-id button opens the bean's URL through UIUtils.openUrl. There is no
 * article list, and the sheet's default expansion is left unchanged.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.ShareWebBean;
import com.galnofen.wmall.util.UIUtils;

public class ShareWebDialogFragment extends BottomSheetDialogFragment {
    private ShareWebBean mShareWebBean;

    public static ShareWebDialogFragment newInstance(ShareWebBean shareWebBean) {
        Bundle args = new Bundle();
        args.putParcelable("a", shareWebBean);
        ShareWebDialogFragment fragment = new ShareWebDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bean stored by newInstance; without those arguments getArguments() is null and
        // this throws.
        mShareWebBean = getArguments().getParcelable("a");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_web, container, false);

        view.findViewById(R.id.btn_weibo).setOnClickListener(view1 -> {
            shareWith(SHARE_MEDIA.SINA);
            dismiss();
        });
        view.findViewById(R.id.btn_qq).setOnClickListener(view1 -> {
            shareWith(SHARE_MEDIA.QQ);
            dismiss();
        });
        view.findViewById(R.id.btn_qzone).setOnClickListener(view1 -> {
            shareWith(SHARE_MEDIA.QZONE);
            dismiss();
        });
        // Despite the btn_copy id, nothing is put on the clipboard; the same getUrl value used as
        // the share link is opened.
        view.findViewById(R.id.btn_copy).setOnClickListener(view1 -> {//浏览器打开
            UIUtils.openUrl(getActivity(), mShareWebBean.getUrl());
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
            dismiss();
        });
        return view;
    }

    /**
     * Text comes from getDescription, the title from getTitle and the link from getUrl. The image
     * is attached only when getImg is non-null.
     */
    private void shareWith(SHARE_MEDIA media) {
        ShareAction smallImageShareAction = new ShareAction(getActivity())
                .setPlatform(media)
                .withText(mShareWebBean.getDescription())
                .withTitle(mShareWebBean.getTitle())
                .withTargetUrl(mShareWebBean.getUrl());

        if (mShareWebBean.getImg() != null) {
            smallImageShareAction.withMedia(new UMImage(getActivity(), mShareWebBean.getImg()));
        }

        smallImageShareAction.share();
    }
}
