/*
 * Dialog for writing a comment in three modes, chosen by the factory methods: a new comment
 * prefilled with a draft, an edit of an existing comment and score, or a reply that starts with
 * "@name ". Arguments are read when the view is built. A text watcher keeps the reply prefix in
 * place and updates the counter and send button. The send button checks length and rating, then
 * passes the text to a weakly held listener. Dismissing passes the current text to that listener
 * as a draft.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;

import java.lang.ref.WeakReference;

public class WriteCommentDialog extends BaseDialogFragment {
    public static final String TYPE_REPLY = "reply";
    public static final String TYPE_MODIFY = "modify";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_SEND = "send";

    private static final String EXTRA_COMMENT_TYPE = "extra_comment_type";
    private static final String EXTRA_COMMENT_ID = "extra_comment_id";
    private static final String EXTRA_REPLY_NAME = "extra_reply_name";
    private static final String EXTRA_COMMENT = "extra_comment";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_SCORE = "extra_score";
    private static final String EXTRA_REPLY_ID = "extra_reply_id";

    /**
     * Limit used for the counter colour; updateSendState applies the same 500 limit as a literal.
     */
    private static final int MAX_INPUT_LENGTH = 500;

    /**
     * Held weakly so the dialog does not keep the listener alive. If the listener has been
     * collected, submitting and draft saving do nothing.
     */
    private WeakReference<WriteCommentListener> listenerRef;

    private RatingBar ratingBar;
    private EditText inputEdit;
    private TextView inputCountText;
    private TextView inputMaxText;
    private TextView titleText;
    private ImageView sendButton;
    private View cancelButton;

    private String replyName;
    private String replyId;
    private String comment;
    private String commentType;
    private String commentId;
    private String content;
    private float score;


    /**
     * Send mode; content is the draft text placed in the input box.
     */
    public static WriteCommentDialog newInstance(String content, WriteCommentListener listener) {
        WriteCommentDialog fragment = new WriteCommentDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        args.putString(EXTRA_COMMENT_TYPE, TYPE_SEND);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Modify mode: the old text and score are filled in only when the text is non-empty.
     */
    public static WriteCommentDialog newModifyInstance(String commentId, String comment, float score, WriteCommentListener listener) {
        WriteCommentDialog fragment = new WriteCommentDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_COMMENT_TYPE, TYPE_MODIFY);
        args.putString(EXTRA_COMMENT_ID, commentId);
        args.putSerializable(EXTRA_COMMENT, comment);
        args.putFloat(EXTRA_SCORE, score);

        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public static WriteCommentDialog newReplyInstance(String replyName, String replyId,
                                                      WriteCommentListener listener) {
        WriteCommentDialog fragment = new WriteCommentDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_COMMENT_TYPE, TYPE_REPLY);
        args.putString(EXTRA_REPLY_NAME, replyName);
        args.putString(EXTRA_REPLY_ID, replyId);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(WriteCommentListener listener) {
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.WriteCommentDialogStyle);
    }

    private int getInputLength() {
        // Counts trimmed characters, leaving out the reply prefix when replyName is set, and never
        // returns less than 0. For replyName "Ann" the prefix "@Ann " is 5 characters, so "@Ann
        // hello" counts 5. A bare "@Ann " trims to 4 characters and counts 0.
        return Math.max(0, !StringUtils.isEmpty(replyName) ? inputEdit.getText().toString()
                .trim().length() - ("@" + replyName + " ").length() : inputEdit.getText().toString().trim().length());
    }


    private void updateSendState() {
        // Enabled only for 5 to 500 counted characters and a rating above zero. The icon and
        // clickability change together.
        boolean isEnable = getInputLength() >= 5 && getInputLength() <= 500 && ratingBar.getRating() > 0;
        sendButton.setImageResource(isEnable ? R.mipmap.tutu_nav_ic_send : R.mipmap.tutu_nav_ic_unsend);
        sendButton.setClickable(isEnable);
    }


    @Override
    protected View createDialogView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        // Outside taps and the back key do not cancel the dialog; the cancel button dismisses it.
        setCancelable(false);
        // Must run before the title and prefill steps below, which read commentType and the other
        // fields it sets.
        readArguments();
        View rootView = inflater.inflate(R.layout.tutu_write_comment_dialog_layout, container);
        inputCountText = (TextView) rootView.findViewById(R.id.tutu_write_comment_dialog_input_count);
        inputMaxText = (TextView) rootView.findViewById(R.id.tutu_write_comment_dialog_input_max);

        StringUtils.styleTextView(inputCountText);
        StringUtils.styleTextView(inputMaxText);

        titleText = (TextView) rootView.findViewById(R.id.tutu_delete_dialog_title);
        // Any type other than reply or modify, including send or a missing type, gets the write
        // title.
        if (StringUtils.isEqual(commentType, "reply")) {
            titleText.setText(R.string.tutu_app_detail_reply_comment);
        } else if (StringUtils.isEqual(commentType, "modify")) {
            titleText.setText(R.string.tutu_app_detail_modify_comment);
        } else {
            titleText.setText(R.string.tutu_app_detail_write_comment);
        }

        inputEdit = (EditText) rootView.findViewById(R.id.tutu_write_comment_dialog_input);
        ratingBar = (RatingBar) rootView.findViewById(R.id.tutu_write_comment_dialog_ratingBar);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            updateSendState();
        });

        sendButton = (ImageView) rootView.findViewById(R.id.tutu_write_comment_dialog_nav_sure);
        cancelButton = rootView.findViewById(R.id.tutu_write_comment_dialog_nav_cancel);

        sendButton.setOnClickListener(v -> {
            // Checks run in order: an empty box, a zero rating, then at least 5 characters after
            // any reply prefix. Each failure shows its own toast and stops.
            if (StringUtils.isEmpty(inputEdit.getText().toString())) {
                ToastUtils.getInstance().showToast(getContext(),
                        R.string.write_comment_edit_hint);
                return;
            }

            if (ratingBar.getRating() == 0) {
                ToastUtils.getInstance().showToast(getContext(),
                        R.string.write_comment_score_error);
                return;
            }
            if (!StringUtils.isEmpty(replyName)) {
                if (inputEdit.getText().toString().trim().length()
                        - ("@" + replyName + " ").length() < 5) {
                    ToastUtils.getInstance().showToast(getContext(),
                            R.string.write_comment_insufficient_number_of_words);
                } else {
                    submitComment();
                }
            } else {
                if (inputEdit.getText().toString().trim().length() < 5) {
                    ToastUtils.getInstance().showToast(getContext(),
                            R.string.write_comment_insufficient_number_of_words);
                } else {
                    submitComment();
                }
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String cmt = inputEdit.getText().toString();

                // 回复时保持 "@用户名 " 前缀
                if (!StringUtils.isEmpty(replyName)) {
                    // If an edit broke the prefix, the text is rebuilt from the first space, or
                    // from the cursor when there is no space. For example, deleting the space in
                    // "@Ann hello" leaves "@Annhello" with the cursor at 4; substring(4) gives
                    // "hello", so the box becomes "@Ann hello".
                    if (!cmt.startsWith("@" + replyName + " ")) {
                        int firstSpace = cmt.indexOf(" ");
                        int insertStart = firstSpace == -1 ? inputEdit.getSelectionStart() : firstSpace;
                        String newCmt = "@" + replyName + " "
                                + cmt.substring(insertStart);
                        // setText fires this watcher again; that second pass finds the prefix in
                        // place and skips the rebuild.
                        inputEdit.setText(newCmt);
                    }
                    // Moves the cursor past the prefix so typing never lands inside it.
                    if (inputEdit.getSelectionStart() <= ("@" + replyName + " ").length()) {
                        inputEdit.setSelection(("@" + replyName + " ").length());
                    }
                }

                updateSendState();
                // The counter turns red once the count passes 500 and stays grey otherwise.
                inputCountText.setTextColor(getInputLength() > MAX_INPUT_LENGTH ? 0xFFFF0000 : 0xFFC1C7D4);
                inputCountText.setText(String.valueOf(getInputLength()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefill happens after the watcher is attached, so setText also updates the counter and
        // send state.
        if (StringUtils.isEqual(commentType, "reply")) {
            if (!StringUtils.isEmpty(replyName)) {
                inputEdit.setText("@" + replyName + " ");
                inputEdit.setSelection(inputEdit.getText().toString().length());
            }
        } else if (StringUtils.isEqual(commentType, "modify")) {
            if (!StringUtils.isEmpty(comment)) {
                inputEdit.setText(comment);
                inputEdit.setSelection(inputEdit.getText().toString().length());
                ratingBar.setRating(score);
            }
        } else {
            if (!StringUtils.isEmpty(content)) {
                inputEdit.setText(content);
                inputEdit.setSelection(inputEdit.getText().toString().length());
            }
        }

        // Final refresh after all listeners are attached: setOnClickListener makes the button
        // clickable, and this call resets it to the current validity.
        updateSendState();
        return rootView;
    }

    void readArguments() {

        // Without arguments every field stays null and score stays 0, which gives the write title
        // and an empty box.
        if (getArguments() != null) {
            commentType = getArguments().getString(EXTRA_COMMENT_TYPE);
            content = getArguments().getString(EXTRA_CONTENT);
            commentId = getArguments().getString(EXTRA_COMMENT_ID);
            replyName = getArguments().getString(EXTRA_REPLY_NAME);
            replyId = getArguments().getString(EXTRA_REPLY_ID);
            comment = getArguments().getString(EXTRA_COMMENT);
            score = getArguments().getFloat(EXTRA_SCORE);
        }
    }

    private void submitComment() {
        WriteCommentListener listener = this.listenerRef == null ? null : this.listenerRef.get();
        if (listener != null) {
            // Reply mode removes every "@name " occurrence before calling submitReply. Other modes
            // pass the full text and commentType to submitEdit. Nothing here dismisses the dialog.
            if (StringUtils.isEqual(commentType, TYPE_REPLY)
                    && !StringUtils.isEmpty(replyName)) {
                String in = inputEdit.getText().toString();
                in = in.replace("@" + replyName + " ", "");
                listener.submitReply(replyName, replyId, in, ratingBar.getRating());
            } else {
                listener.submitEdit(commentType, commentId, inputEdit.getText().toString(), ratingBar.getRating());
            }
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, including the cancel button, and passes the current text and mode
        // to saveDraft.
        super.dismiss();

        WriteCommentListener listener = this.listenerRef == null ? null : this.listenerRef.get();
        if (listener != null) {
            listener.saveDraft(commentType, inputEdit.getText().toString());
        }
    }

    /**
     * submitReply receives the text without the prefix; submitEdit receives the box text as typed,
     * together with the mode string.
     */
    public interface WriteCommentListener {
        void saveDraft(final String commentType, final String content);

        void submitEdit(final String commmentType, final String commentId, final String content, final float rating);

        void submitReply(final String replyName, final String replyId,
                         final String content, final float rating);

    }
}
