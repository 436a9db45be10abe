/*
 * Shows a bottom sheet for sharing a ShareArticleResult handed in through the fragment arguments.
 * newInstance stores the result in a Bundle under key "a". onCreate reads it back into
 * mShareArticleResult, which onCreateView and shareWith then use, so the fragment must be built
 * through newInstance before any view is created. The three share buttons each pass one
 * SHARE_MEDIA target to shareWith, which drives the Umeng ShareAction builder and then dismisses.
 * The copy button puts the default URL on the clipboard instead. The sheet opens fully expanded,
 * and a list of articles is shown under a title that is hidden when the list is empty.
 */
package com.galnofen.wmall.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.ShareArticleAdapter;
import com.galnofen.wmall.bean.ShareArticleResult;

public class ShareProductDialogFragment extends BottomSheetDialogFragment {
    private ShareArticleResult mShareArticleResult;

    /**
     * Putting the result in the arguments Bundle, rather than a field, lets it be restored when
     * the system recreates the fragment, because arguments are kept across recreation.
     */
    public static ShareProductDialogFragment newInstance(ShareArticleResult shareArticleResult) {
        Bundle args = new Bundle();
        args.putParcelable("a", shareArticleResult);
        ShareProductDialogFragment fragment = new ShareProductDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must use the same key "a" as newInstance; if the fragment was built with its plain
        // constructor, getArguments() returns null and this line throws.
        mShareArticleResult = getArguments().getParcelable("a");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The expansion is set in the show listener so that the design_bottom_sheet container is
        // looked up only after the dialog is shown.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog dialog1 = (BottomSheetDialog) dialogInterface;
            //这是bottomsheet 的父控件
            View bottomSheet = dialog1.findViewById(R.id.design_bottom_sheet);
            // STATE_EXPANDED opens the sheet to its full content height rather than stopping at
            // the collapsed peek height.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_product, container, false);
        RecyclerView rvItems = view.findViewById(R.id.rv_items);
        View tvTitle = view.findViewById(R.id.title);

        // The SINA, QQ and QZONE handlers differ only in the target passed to shareWith, and each
        // closes the sheet after starting the share.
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
        view.findViewById(R.id.btn_copy).setOnClickListener(view1 -> {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the same getDefaultUrl value that shareWith sends as the target URL, so the
            // copied link matches the shared one.
            ClipData textCd = ClipData.newPlainText("ORDER_NUMBER", mShareArticleResult.getDefaultUrl());
            cmb.setPrimaryClip(textCd);
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
            dismiss();
        });

        // The title is hidden both when the list is null and when it has size 0. In the null case
        // the adapter on the next lines still receives null.
        tvTitle.setVisibility(mShareArticleResult.getArticles() == null || mShareArticleResult.getArticles().size() == 0 ? View.GONE : View.VISIBLE);
        rvItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvItems.setAdapter(new ShareArticleAdapter(getActivity(), mShareArticleResult.getArticles()));
        return view;
    }

    /**
     * Builds one share request with the description as text, the title, and the default URL as the
     * link. An image is attached only when getImgUrl is non-null; otherwise the request is sent
     * without media.
     */
    private void shareWith(SHARE_MEDIA media) {
        ShareAction smallImageShareAction = new ShareAction(getActivity())
                .setPlatform(media)
                .withText(mShareArticleResult.getDescription())
                .withTitle(mShareArticleResult.getTitle())
                .withTargetUrl(mShareArticleResult.getDefaultUrl());

        if (mShareArticleResult.getImgUrl() != null) {
            smallImageShareAction.withMedia(new UMImage(getActivity(), mShareArticleResult.getImgUrl()));
        }

        smallImageShareAction.share();
    }
}
