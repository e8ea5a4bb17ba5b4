package com.drarivik.rescueapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.CustomDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.app.App;
import com.drarivik.rescueapp.base.BaseToolBarActivity;
import com.drarivik.rescueapp.bean.AedDetail;
import com.drarivik.rescueapp.bean.DeviceListModel;
import com.drarivik.rescueapp.bean.rescue.InviteRescueBean;
import com.drarivik.rescueapp.bean.rescue.RescueChatBean;
import com.drarivik.rescueapp.bean.rescue.RescueChatListBean;
import com.drarivik.rescueapp.bean.rescue.RescueUserListBean;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.AudioRecorder;
import app.util.DensityUtils;
import app.util.FilePathUtils;
import app.util.LogUtil;
import app.util.MapNavigator;
import app.util.SystemUtils;
import app.util.ToastUtils;
import app.image.ImageLoader;
import app.image.util.ImageLoadUtils;
import app.socket.RescueMessage;
import app.socket.SocketClient;
import e.n.a.session.UserSession;
import e.n.a.rescue.RescueManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import org.json.JSONObject;
import cn.hutool.core.text.CharSequenceUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as the map's marker-click handler and custom info-window adapter, and takes the
 * EasyPermissions callbacks for the camera and voice permission requests made below.
 */
public class RescueActivity extends BaseToolBarActivity implements
        EasyPermissions.PermissionCallbacks, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
    /**
     * Z-index given to the group creator's marker. Other members get -9, and AED markers get
     * ZINDEX_AED, so the creator draws above members and members draw above AEDs.
     */
    private static final float ZINDEX_SELF = -1;
    /**
     * Works as a tag as well as a draw order: onMarkerClick treats a marker as an AED only when
     * its z-index equals exactly this value, so no other marker may use it.
     */
    private static final float ZINDEX_AED = -99;
    /**
     * Number to dial for a group whose creator is named "120". onCreate sets it from a "120"
     * invite and updateGroupInfo sets it from "120" group data. dialRescuer and bindRescuerInfo
     * put it in place of the "120" name.
     */
    private String doctorPhone;
    /**
     * Invitation panel with join and cancel buttons. It is visible only in rescue state 2, until
     * one of those buttons is pressed.
     */
    private ViewGroup alertLayout;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // (Optional) Check whether the user denied permissions and checked NEVER ASK AGAIN.
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionDialog();
        } else {
            ToastUtils.showShort(getString(R.string.permission_tip));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.rescue_layout;
    }


    /**
     * Chat list adapter with two view types, one for messages from the current user and one for
     * everyone else's.
     */
    public class ChatAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<RescueChatBean> {
        /**
         * Formats the time separators in both holders with 24-hour clock time and no date.
         */
        public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        public ChatAdapter(Context context) {
            super(context);
        }

        @Override
        public com.jude.easyrecyclerview.adapter.BaseViewHolder<RescueChatBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SentChatHolder(parent);
            }
            return new ReceivedChatHolder(parent);
        }

        @Override
        public int getViewType(int position) {
            RescueChatBean bean = getItem(position);
            if (bean != null && bean.uid != null && bean.uid.equals(UserSession.getUid())) {
                return 0;
            }
            return 1;
        }

        /**
         * Holder for the user's own messages. Its fields call $ during field initialisation, which
         * Java runs after the super constructor has inflated send_item, so the lookups find the
         * views.
         */
        public class SentChatHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<RescueChatBean> {
            private AppCompatTextView nameView = $(R.id.tv_name);
            private AppCompatTextView contentView = $(R.id.tv_content);
            private AppCompatTextView timeView = $(R.id.tv_time);
            private AppCompatTextView chatTimeView = $(R.id.tv_chat_time);
            private AppCompatImageView mainImage = $(R.id.iv_main);
            private AppCompatImageView voiceIcon = $(R.id.iv_voice);

            private AppCompatImageView headImage = $(R.id.iv_head);
            private LinearLayoutCompat voiceLayout = $(R.id.ll_voice);

            public SentChatHolder(ViewGroup itemView) {
                super(itemView, R.layout.send_item);
            }


            /**
             * Reads the clip url from voiceLayout's tag rather than from a captured message, so a
             * recycled holder plays the clip of the message it is bound to now.
             */
            private void playVoiceMessage(View v) {
                playAudioWithAnimation((String) voiceLayout.getTag(), voiceIcon);
            }

            /**
             * Passes the image url stored in the message content under the "url" extra.
             */
            private void openImagePreview(final RescueChatBean data, View v) {
                startActivity(new Intent(RescueActivity.this, ImageDetailActivity.class)
                        .putExtra("url", data.content));
            }

            /**
             * Uses the sender's userName as the phone number. ACTION_DIAL only fills in the dialer
             * and does not place the call.
             */
            private void dialUser(final RescueChatBean data, View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.userName));
                startActivity(intent);
            }

            @Override
            public void setData(RescueChatBean data) {
                if (data != null) {
                    if (getAdapterPosition() == 0) {
                        chatTimeView.setVisibility(View.VISIBLE);
                        chatTimeView.setText(timeFormat.format(data.createTime));
                    } else {
                        // Reads the neighbour from the activity's chatAdapter, so the separator
                        // depends on the order of the adapter's data.
                        RescueChatBean bean = chatAdapter.getItem(getAdapterPosition() - 1);
                        if (data.createTime.getTime() - bean.createTime.getTime() > 60000) {
                            chatTimeView.setVisibility(View.VISIBLE);
                            chatTimeView.setText(timeFormat.format(data.createTime));
                        } else {
                            chatTimeView.setVisibility(View.GONE);
                        }
                    }
                    // Only "text", "image" and "audio" change which of the content views is
                    // visible. The "file", "video" and unknown types change none of them.
                    switch (data.type) {
                        case "text":
                            mainImage.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText(data.content);
                            break;
                        case "image":
                            mainImage.setVisibility(View.VISIBLE);
                            voiceLayout.setVisibility(View.GONE);
                            contentView.setVisibility(View.GONE);
                            ImageLoadUtils.loadRoundedImage(getContext(), data.content, mainImage, 5);
                            mainImage.setOnClickListener(v -> openImagePreview(data, v));
                            break;
                        case "file":
                            break;
                        case "audio": {
                            mainImage.setVisibility(View.GONE);
                            contentView.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.VISIBLE);
                            // For audio, extra holds the duration text given as extra to
                            // sendRescueChat. uploadAudio fills it with the "mm:ss" recording
                            // time.
                            timeView.setText(data.extra);
                            // The tag carries the clip url to playVoiceMessage when the voice
                            // bubble is tapped.
                            voiceLayout.setTag(data.content);
                            voiceLayout.setOnClickListener(v -> playVoiceMessage(v));
                            break;
                        }
                        case "video":
                            break;
                        default:
                            break;
                    }
                    nameView.setText(data.userName);
                    nameView.setOnClickListener(v -> dialUser(data, v));
                    // The avatar is loaded only for a non-blank icon url, so a blank one skips
                    // loading entirely.
                    if (!CharSequenceUtil.isBlank(data.userIcon))
                        ImageLoadUtils.loadAvatar(getContext(), data.userIcon, headImage);
                }
            }
        }

        /**
         * Holder for other users' messages. It applies the same separator, type and avatar rules
         * as SentChatHolder, built on the received_item layout.
         */
        public class ReceivedChatHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<RescueChatBean> {
            private AppCompatTextView nameView = $(R.id.tv_name);
            private AppCompatTextView contentView = $(R.id.tv_content);
            private AppCompatTextView timeView = $(R.id.tv_time);
            private AppCompatTextView chatTimeView = $(R.id.tv_chat_time);
            private AppCompatImageView voiceIcon = $(R.id.iv_voice);
            private AppCompatImageView mainImage = $(R.id.iv_main);
            private AppCompatImageView headImage = $(R.id.iv_head);
            private LinearLayoutCompat voiceLayout = $(R.id.ll_voice);

            public ReceivedChatHolder(ViewGroup itemView) {
                super(itemView, R.layout.received_item);
            }

            /**
             * Plays the clip whose url setData stored in the voice layout's tag, blinking this
             * holder's voice icon.
             */
            private void playVoiceMessage(View v) {
                playAudioWithAnimation((String) voiceLayout.getTag(), voiceIcon);
            }

            private void openImagePreview(final RescueChatBean data, View v) {
                startActivity(new Intent(RescueActivity.this, ImageDetailActivity.class)
                        .putExtra("url", data.content));
            }

            /**
             * Same as in the sent holder: the sender's userName is dialled as a phone number.
             */
            private void dialUser(final RescueChatBean data, View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.userName));
                startActivity(intent);
            }

            @Override
            public void setData(RescueChatBean data) {
                if (data != null) {
                    if (getAdapterPosition() == 0) {
                        chatTimeView.setVisibility(View.VISIBLE);
                        chatTimeView.setText(timeFormat.format(data.createTime));
                    } else {
                        RescueChatBean bean = chatAdapter.getItem(getAdapterPosition() - 1);
                        if (data.createTime.getTime() - bean.createTime.getTime() > 60000) {
                            chatTimeView.setVisibility(View.VISIBLE);
                            chatTimeView.setText(timeFormat.format(data.createTime));
                        } else {
                            chatTimeView.setVisibility(View.GONE);
                        }
                    }
                    switch (data.type) {
                        case "text":
                            mainImage.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                            voiceLayout.setVisibility(View.GONE);
                            contentView.setText(data.content);
                            break;
                        case "image":
                            mainImage.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.GONE);
                            ImageLoadUtils.loadRoundedImage(getContext(), data.content, mainImage, 5);
                            mainImage.setOnClickListener(v -> openImagePreview(data, v));
                            break;
                        case "file":
                            break;
                        case "audio": {
                            mainImage.setVisibility(View.GONE);
                            contentView.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.VISIBLE);
                            timeView.setText(data.extra);
                            voiceLayout.setTag(data.content);
                            voiceLayout.setOnClickListener(v -> playVoiceMessage(v));
                            break;
                        }
                        case "video":
                            break;
                        default:
                            break;
                    }
                    nameView.setText(data.userName);
                    nameView.setOnClickListener(v -> dialUser(data, v));
                    if (!CharSequenceUtil.isBlank(data.userIcon))
                        ImageLoadUtils.loadAvatar(getContext(), data.userIcon, headImage);
                }
            }
        }
    }

    /**
     * Adapter for the horizontal strip of group member avatars. Its contents are replaced by
     * updateGroupInfo only when the member list changes.
     */
    public class UserAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<RescueUserListBean.RescueUserInfoBean> {

        public UserAdapter(Context context) {
            super(context);
        }

        @Override
        public com.jude.easyrecyclerview.adapter.BaseViewHolder<RescueUserListBean.RescueUserInfoBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserHolder(parent);
        }

        public class UserHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<RescueUserListBean.RescueUserInfoBean> {
            /**
             * The user_list_item layout's root view is the image itself, so itemView is cast
             * directly instead of being searched.
             */
            public AppCompatImageView avatarView = (AppCompatImageView) itemView;

            public UserHolder(ViewGroup viewGroup) {
                super(viewGroup, R.layout.user_list_item);
            }

            /**
             * Dials the member's userName. The name "120" is swapped for doctorPhone, which
             * onCreate or updateGroupInfo set for "120" groups.
             */
            private void dialRescuer(final RescueUserListBean.RescueUserInfoBean data, View v) {
                String phone = data.userName;
                if (phone.equals("120")) {
                    phone = doctorPhone;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void setData(RescueUserListBean.RescueUserInfoBean data) {
                // Binds a member's avatar and makes tapping it open the dialer for that member.
                ImageLoadUtils.loadAvatar(getContext(), data.userIcon, avatarView);
                avatarView.setOnClickListener(v -> dialRescuer(data, v));
            }
        }
    }

    /**
     * Button that asks for voice permissions and opens the recording panel.
     */
    @BindView(R.id.iv_voice)
    public ImageView ivVoice;
    @BindView(R.id.et_content)
    public AppCompatEditText etContent;
    @BindView(R.id.iv_add)
    public AppCompatImageView ivAdd;
    @BindView(R.id.ll_input)
    public LinearLayoutCompat llInput;
    /**
     * Record, stop and play button. Its String tag is the recording state read by onViewClicked,
     * so it must hold one of "start", "record", "play" or "stop" when tapped.
     */
    @BindView(R.id.iv_start)
    public AppCompatImageView ivStart;
    @BindView(R.id.tv_commit)
    public AppCompatTextView tvCommit;
    @BindView(R.id.tv_cancel)
    public AppCompatTextView tvCancel;
    /**
     * Elapsed-rescue clock, refreshed once a second by startClock.
     */
    @BindView(R.id.tv_time)
    public AppCompatTextView tvTime;
    /**
     * Voice recording panel, shown by startVoiceMode and hidden on cancel or commit.
     */
    @BindView(R.id.ll_voice)
    public LinearLayoutCompat llVoice;
    /**
     * Bar with cancel and commit for a finished recording. onRecordFinished makes it visible.
     */
    @BindView(R.id.ll_bottom)
    public LinearLayoutCompat llBottom;
    /**
     * Live recording length as "mm:ss". On commit its text becomes the audio message's extra.
     */
    @BindView(R.id.tv_second)
    public AppCompatTextView tvSecond;
    @BindView(R.id.app_bar)
    public AppBarLayout appBar;
    @BindView(R.id.rv_main)
    public EasyRecyclerView rvMain;
    @BindView(R.id.rv_group)
    public EasyRecyclerView rvGroup;
    @BindView(R.id.map)
    public MapView map;
    /**
     * Connecting indicator, visible while SocketClient is not logged in.
     */
    @BindView(R.id.p_connecting)
    public ProgressBar pProgressBar;

    /**
     * Created lazily by whichever player method runs first. It is released and set to null after a
     * failed load and in onDestroy, so every user checks for null before reuse.
     */
    private MediaPlayer mediaPlayer;
    private AMap aMap;
    private MyLocationStyle locationStyle;
    /**
     * Also read by the chat holders to find the previous message when deciding on a time
     * separator.
     */
    private ChatAdapter chatAdapter;
    private UserAdapter userAdapter;
    /**
     * Replaced by a new recorder on every startRecording, writing to a new file each time.
     */
    private AudioRecorder audioRecorder;
    private String tempDirectory = App.getInstance()
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/";
    /**
     * Path of the last finished recording, set by onRecordFinished. Playback reads it, cancel
     * deletes the file, and commit uploads it.
     */
    private String audioPath;
    @BindView(R.id.call_header)
    public ImageView ivCallHeader;
    @BindView(R.id.call_text)
    public TextView tvCallText;
    @BindView(R.id.call_reason)
    public TextView tvCallReason;
    @BindView(R.id.tv_reason)
    public TextView tvReason;
    /**
     * Caller banner. updateGroupInfo fills and shows it only while it is not yet visible, so its
     * visibility also marks it as already set up.
     */
    @BindView(R.id.ll_reason)
    public ViewGroup llReason;

    /**
     * 播放音频
     */
    private void playAudioWithAnimation(String path, AppCompatImageView ivAudio) {


        startBlinkAnimation(ivAudio);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The player is shared with the recording's playback, so each call sets the completion
        // listener for the icon that it blinks.
        mediaPlayer.setOnCompletionListener(mp -> {
            if (ivAudio.getAnimation() != null) {
                ivAudio.getAnimation().cancel();
            }

        });
        try {
            // setDataSource is only allowed on an idle MediaPlayer, and the player may still hold
            // or be playing an earlier clip or the recording, so it is reset first.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(path));
            // A remote clip is fetched while it prepares, off the main thread.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed source the player is released and dropped, so the next call builds a
            // fresh one.
            mediaPlayer.release();
            mediaPlayer = null;
            if (ivAudio.getAnimation() != null) {
                ivAudio.getAnimation().cancel();
            }
        }
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // The map is passed as parent only for layout params. With attachToRoot false the view is
        // not added to it.
        View infoContent = LayoutInflater.from(RescueActivity.this).inflate(
                R.layout.info_window_view, map, false);
        ((AppCompatTextView) infoContent.findViewById(R.id.tv_name)).setText(marker.getTitle());
        return infoContent;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Grows a circle's radius linearly from 0 to its starting radius over one period, then starts
     * over. With the 1000 m ring and a 1000 ms period, a tick 300 ms into the cycle sets 300 m and
     * a tick at 1050 ms is capped at 1000 m and restarts the cycle.
     */
    public class CircleAnimationTask extends TimerTask {
        private Circle circle;
        private double startRadius;
        private long period = 1000;

        public CircleAnimationTask(Circle circle, long period) {
            this.circle = circle;
            // The radius the circle had when the task was built becomes the full size the
            // animation grows back to each cycle.
            this.startRadius = circle.getRadius();
            // A non-positive period would divide by zero or run backwards, so the 1000 ms default is
            // kept.
            if (period > 0) {
                this.period = period;
            }
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread. java.util.Timer stops for good when a task
            // throws, so everything is caught to keep the ring animating.
            try {

                // Elapsed time is measured from the activity's shared circleStartTime, so every
                // task started by startCircleAnimation follows one cycle clock.
                long timeInterval = SystemClock.uptimeMillis()
                        - circleStartTime;
                float input = (float) timeInterval / period;

                double curRadius = startRadius * interpolator
                        .getInterpolation(input);

                // A linear interpolator returns its input unchanged, so an input past 1, such as
                // 1.05, would give 1050 m. The radius is clamped back to startRadius.
                if (curRadius > startRadius) {
                    curRadius = startRadius;
                }

                circle.setRadius(curRadius);

                // Once the cycle has run past its period, the shared clock is moved to now and the
                // next tick starts near a zero radius.
                if (input > 1) {
                    circleStartTime = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wall-clock time in ms, stored on every onStart.
     */
    private long resumeTime;

    @OnClick({R.id.iv_add, R.id.iv_start, R.id.iv_voice, R.id.iv_cancel,
            R.id.tv_commit, R.id.iv_send, R.id.tv_cancel, R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.iv_add:
                // Opening the image picker needs camera and storage permissions, so the click goes
                // through the permission check first.
                requiresPermission();
                break;
            case R.id.iv_start: {
                String tag = (String) ivStart.getTag();
                // The ivStart tag drives the voice-recording flow. "start" begins recording and
                // "record" stops it. onRecordFinished sets "stop" once the file is ready. "play" and
                // "stop" both toggle playback of the recorded file.
                switch (tag) {
                    case "start":
                        startRecording();
                        break;
                    case "record":
                        stopRecording();
                        break;
                    case "play":
                        playRecording(audioPath);
                        break;
                    case "stop":
                        playRecording(audioPath);
                        break;
                }
                break;
            }
            // Cancel stops any playback, deletes the recorded file if one exists and resets the
            // panel. ivStart's tag is left as it is, and startVoiceMode sets it to "start" again
            // the next time the panel opens.
            case R.id.iv_cancel:
            case R.id.tv_cancel: {
                // reset rather than release keeps the player object for the next clip.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                if (!TextUtils.isEmpty(audioPath)) {
                    File file = new File(audioPath);
                    if (file.exists())
                        file.delete();
                }
                ivStart.setBackgroundResource(R.drawable.chat_recode_ready);
                llVoice.setVisibility(View.GONE);
                tvSecond.setText("");
                llBottom.setVisibility(View.INVISIBLE);
                break;
            }
            // Commit hides the panel and uploads the recording. uploadAudio receives tvSecond's
            // text before the line after it clears that text, which keeps the duration in the
            // message.
            case R.id.tv_commit: {

                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                ivStart.setBackgroundResource(R.drawable.chat_recode_ready);
                llVoice.setVisibility(View.GONE);
                llBottom.setVisibility(View.INVISIBLE);
                uploadAudio(tvSecond.getText().toString(), audioPath);
                tvSecond.setText("");

                break;
            }
            case R.id.iv_voice: {
                requiresVoicePermission();
                break;
            }
            case R.id.iv_send:
                // TextUtils.isEmpty only checks length, so whitespace-only text is still sent.
                // Clearing the field afterwards stops the same text from being sent twice.
                if (!TextUtils.isEmpty(etContent.getText())) {

                    SocketClient.getInstance().sendRescueChat("text", etContent.getText().toString(), "");
                    etContent.setText("");
                }
                break;
        }
    }

    /**
     * Toolbar navigation goes through onBackPressed directly, so it still leaves the screen even
     * though onKeyDown swallows the hardware back key.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public final int voicePermissionRequestCode = 124;

    @AfterPermissionGranted(voicePermissionRequestCode)
    @SuppressLint("RestrictedApi")
    private void requiresVoicePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        if (EasyPermissions.hasPermissions(App.getInstance(), perms)) {
            // Already have permission, do the thing

            startVoiceMode();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "禁止权限使功能无法使用，是否开启",
                    voicePermissionRequestCode, perms);
        }
    }

    /**
     * Toggles playback of the local recording. A tap while playing pauses it and shows the play
     * icon. Any other tap resets the player, which makes a tap after a pause start again from the
     * beginning.
     */
    private void playRecording(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The completion listener is set on every call because playAudioWithAnimation puts its own
        // listener on the same shared player.
        mediaPlayer.setOnCompletionListener(mp -> onAudioCompleted(mp));
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivStart.setBackgroundResource(R.drawable.chat_recode_play);
        } else {
            ivStart.setBackgroundResource(R.drawable.chat_recode_pause);
            ivStart.setTag("play");
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // The blocking prepare is used because the source is a local file path rather than
                // a remote clip.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                ivStart.setBackgroundResource(R.drawable.chat_recode_play);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the preview ends, the button shows play and the tag returns to "stop", so the next tap
     * plays it again.
     */
    private void onAudioCompleted(MediaPlayer mp) {
        ivStart.setTag("stop");
        ivStart.setBackgroundResource(R.drawable.chat_recode_play);
    }

    /**
     * Stops the recorder only. The panel switches to playback when the recorder's onRecordFinished
     * callback sets audioPath and the "stop" tag.
     */
    private void stopRecording() {
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
    }

    /**
     * Begins a new .aac recording named by the current time in ms at the root of external storage,
     * and sets the "record" tag so the next tap stops it.
     */
    private void startRecording() {
        ivStart.setBackgroundResource(R.drawable.chat_recode_process);
        audioRecorder =
          new AudioRecorder(Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
        audioRecorder.start();

        ivStart.setTag("record");
        audioRecorder.setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onAmplitude(double decibel, long time) {
                // The callback time is in ms and is turned into seconds for display. For example,
                // 75600 ms becomes 75.6 s and shows as "01:15".
                double second = time;
                second = second / 1000;
                tvSecond.setText(formatMinutesSeconds(second));
            }

            @Override
            public void onRecordFinished(String path) {
                // Stores where the recording was written. The "stop" tag then routes the next
                // button tap to playRecording, and the cancel and commit bar appears.
                audioPath = path;
                ivStart.setBackgroundResource(R.drawable.chat_recode_play);
                ivStart.setTag("stop");
                llBottom.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Puts the button into its first state, so the next tap on it starts a recording.
     */
    private void startVoiceMode() {
        ivStart.setTag("start");
        llVoice.setVisibility(View.VISIBLE);
    }

    public final int cameraPermissionRequestCode = 123;

    @AfterPermissionGranted(cameraPermissionRequestCode)
    @SuppressLint("RestrictedApi")
    public void requiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(App.getInstance(), perms)) {
            // Already have permission, do the thing
            openImagePicker();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "禁止权限使功能无法使用，是否开启",
                    cameraPermissionRequestCode, perms);
        }
    }

    /**
     * Sets the ImagePicker singleton to a rectangular crop with 800 by 800 output, then opens the
     * picker grid with request code 202, which onActivityResult checks.
     */
    private void openImagePicker() {
        com.lzy.imagepicker.ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
        com.lzy.imagepicker.ImagePicker.getInstance().setOutPutX(800);
        com.lzy.imagepicker.ImagePicker.getInstance().setOutPutY(800);
        Intent intent = new Intent(RescueActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, 202);
    }

    /**
     * The group creator gets one menu entry and everyone else gets two. Every entry sends
     * "finishRescue". Non-creators also send needNewRescuer, true only for the second entry at
     * position 1. This method does not close the screen itself; the finishRescue case in
     * chatObserver calls finish.
     */
    private void showMoreMenu() {
        List<String> actions = new ArrayList<>();
        if (RescueManager.isRescueCreator()) {
            actions.add("解散救援组");
        } else {
            actions.add("救援结束");
            actions.add("因个人原因离开，需补充救护员");
        }
        BottomMenu.show(this, actions, (view, position) -> {
            RescueMessage rescueMessage = RescueMessage.create("finishRescue");
            if (!RescueManager.isRescueCreator()) {
                rescueMessage.put("needNewRescuer", position == 1);
            }
            rescueMessage.send();
        }).show();

    }

    /**
     * Positive button opens this app's settings page, where permanently denied permissions can be
     * granted.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.pickerview_submit, (dialogInterface, i) -> openAppSettings())
                .setNegativeButton(R.string.pickerview_cancel, null)
                .show();
    }

    /**
     * What code onStop removes pending messages for. The handler's callback does not act on any
     * message.
     */
    private static final int MSG_HIDE_TIPS = 11;

    @Override
    public void onDestroy() {
        if (!chatObserver.isDisposed()) {
            chatObserver.dispose();
        }
        if (clockSubscription != null && !clockSubscription.isDisposed()) {
            clockSubscription.dispose();
        }
        // The ring's timer, the player and a running recording hold their thread and native
        // resources until released here.
        if (circleTimer != null) {
            circleTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
        super.onDestroy();
        if (this.map != null) {
            this.map.onDestroy();
        }
        markerMap.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.logDebug("on back key down");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.map.onResume();


    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its own state across recreation, next to the activity's state.
        this.map.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        super.onStart();

        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending tip-hiding messages are dropped once the screen is no longer visible.
        handler.removeMessages(MSG_HIDE_TIPS);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any loading indicator shown by an upload or an AED lookup that is still running
        // when the screen pauses.
        hideLoading();
        this.map.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (resultCode) {
            case 109:
                if (data != null)
                    uploadImage(data.getParcelableExtra("image"));
                break;
            case 117:
                openImagePicker();
                break;
            case ImagePicker.RESULT_CODE_ITEMS:
                if (data != null && requestCode == 202) {
                    ArrayList<ImageItem> images =
                            (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null && images.size() > 0) {
                        Uri uri = images.get(0).uri;
                        startActivityForResult(new Intent(this, SnedPictureActivity.class)
                                .putExtra("image", uri), 115);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openAppSettings() {
        // Opens the system details page for this app's package, where its permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts(
                "package", App.getInstance().getPackageName(), null));
        startActivityForResult(intent, 222);
    }


    /**
     * Converts the picked Uri to a file path, uploads it as "image", and on success sends the
     * "url" field of the response as an image chat message. A failure shows the server's errMsg.
     */
    private void uploadImage(Uri uri) {
        showLoading(this);
        String filePath = FilePathUtils.getPath(this, uri);
        ApiService.uploadFile(filePath, "image", new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showShort(result.errMsg);

            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                JSONObject data = result.data;
                SocketClient.getInstance().sendRescueChat("image", data.optString("url"), "");

                etContent.setText("");


            }
        });
    }

    /**
     * Uploads the recording as "audio" and sends its returned url as an audio message, with extra
     * set to the "mm:ss" length that receivers show beside the voice icon.
     */
    private void uploadAudio(final String extra, String audioPath) {
        showLoading(this);
        ApiService.uploadFile(audioPath, "audio", new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showShort(result.errMsg);

            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                JSONObject data = result.data;
                SocketClient.getInstance().sendRescueChat("audio", data.optString("url"), extra);

                etContent.setText("");


            }
        });
    }

    /**
     * Returning false tells Handler that no message was handled here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
            }
            return false;
        }
    });
    private boolean isRefreshing = false;
    private Disposable clockSubscription;
    /**
     * Receives JSON messages on the main thread. "action" picks the case and "code" 1 means
     * success. A failed joinRescue, rescueChat or startRescue shows errMsg and closes the screen.
     * "err" closes it only for code 99.
     */
    private DisposableObserver<JSONObject> chatObserver = new DisposableObserver<JSONObject>() {
        @Override
        public void onNext(@io.reactivex.annotations.NonNull JSONObject jsonObject) {
            String action = jsonObject.optString("action");
            int code = jsonObject.optInt("code");
            switch (action) {
                case "joinRescue":
                    if (code != 1) {
                        ToastUtils.showLong(jsonObject.optString("errMsg"));
                        finish();
                    }
                    break;

                case "rescueChat":
                    if (code != 1) {
                        ToastUtils.showLong(jsonObject.optString("errMsg"));
                        finish();
                    }
                    break;

                // The new group data is read from RescueManager's cached list rather than from
                // this message's payload.
                case "rescueUserInfo":
                    if (code == 1) {
                        RescueUserListBean bean = RescueManager.getRescueUserList();

                        updateGroupInfo(bean);
                    }
                    break;

                case "err":
                    if (code == 99) {
                        Toast.makeText(RescueActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;

                case "startRescue":
                    if (code != 1) {
                        Toast.makeText(RescueActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;

                // Any finishRescue closes the screen. The thank-you toast appears only when
                // "notify" is true.
                case "finishRescue":
                    if (jsonObject.optBoolean("notify", false)) {
                        ToastUtils.showShort("救援结束，感谢您的参与");

                    }
                    finish();
                    break;

                // Reloads the whole chat from RescueManager's cached list.
                case "chatHistory":
                    refreshChatList();
                    break;

                // Shows or hides the connecting bar by SocketClient's login state, the same check
                // onCreate makes at its end.
                case "wsState":
                    if (SocketClient.getInstance().isLoggedIn()) {
                        pProgressBar.setVisibility(View.GONE);

                    } else {
                        pProgressBar.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }

        // Left empty: once the observable completes, no further messages reach this screen.
        @Override
        public void onComplete() {
        }

        // Left empty: by the Rx contract, no more messages are delivered after onError.
        @Override
        public void onError(@io.reactivex.annotations.NonNull Throwable t) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
          | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
          | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
          | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        ButterKnife.bind(this);
        initToolbar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        setTitleWithIcon(R.string.rescue_team, R.drawable.ic_baseline_more_horiz_24);

        userAdapter = new UserAdapter(this);

        alertLayout = findViewById(R.id.layout_alert);
        alertLayout.setVisibility(View.GONE);


        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new ChatAdapter(RescueActivity.this);
        rvMain.setAdapter(chatAdapter);

        etContent.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!TextUtils.isEmpty(v.getText())) {
                    SocketClient.getInstance().sendRescueChat("text", v.getText().toString(), "");
                    v.setText("");
                }
            }
            return true;
        });

        // The member strip scrolls sideways, left to right.
        rvGroup.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvGroup.setAdapter(userAdapter);


        // Passes the saved state to MapView, which needs its onCreate before the map is used.
        map.onCreate(savedInstanceState);
        initMap();

        // Subscribed once here. A DisposableObserver may take a single subscription, and onDestroy
        // disposes it.
        RescueManager.getMessageObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatObserver);

        InviteRescueBean invite = RescueManager.getCurrentInvite();
        // State 1 means this user starts a rescue. Without a usable location fix it shows a toast
        // and returns, and that return skips the clock, the connecting bar and the doctorPhone
        // setup below while the screen stays open.
        if (RescueManager.getRescueState() == 1) {

            AMapLocation mapLocation = SocketClient.getInstance().getLastLocation();

            if (mapLocation == null || mapLocation.getErrorCode() != 0) {
                ToastUtils.showShort("未能获取到您的定位信息，请检查定位功能以及定位权限是否开启");
                return;
            } else {

                // send reports whether the message went out, and false closes the screen. The
                // startRescue reply is then checked in chatObserver.
                if (!RescueMessage.create("startRescue")
                  .put("latitude", mapLocation.getLatitude())
                  .put("longitude", mapLocation.getLongitude())
                  .put("address", mapLocation.getAddress())
                  .send())
                    finish();

                alertLayout.setVisibility(View.GONE);
                // The ring is centred on this user's own position.
                addRadiusCircle(mapLocation.getLatitude(), mapLocation.getLongitude());
            }
        } else if (RescueManager.getRescueState() == 2) {
            // State 2 means an invitation came in. For a "120" invite the call reason is shown
            // under a "120" heading, and any other type shows no reason.
            alertLayout.setVisibility(View.VISIBLE);
            if (invite.type.equals("120")) {
                tvCallReason.setText("120呼救\n" + invite.callReason);
            } else {

                tvCallReason.setText("");
            }
            findViewById(R.id.join).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joining still goes ahead without a location fix. The toast is shown and 0, 0
                    // and an empty address are sent instead. The ring is drawn at the invite's
                    // coordinates, not at this user's position.
                    double latitude = 0;
                    double longitude = 0;
                    String address = "";
                    AMapLocation mapLocation = SocketClient.getInstance().getLastLocation();


                    if (mapLocation == null || mapLocation.getErrorCode() != 0) {
                        ToastUtils.showShort("未能获取到您的定位信息，请检查定位功能以及定位权限是否开启");
                    } else {
                        address = mapLocation.getAddress();
                        latitude = mapLocation.getLatitude();
                        longitude = mapLocation.getLongitude();


                    }


                    alertLayout.setVisibility(View.GONE);
                    addRadiusCircle(invite.latitude, invite.longitude);

                    RescueMessage.create("joinRescue")
                      .put("gid", invite.gid)
                      .put("latitude", latitude)
                      .put("longitude", longitude)
                      .put("address", address)
                      .send();
                    // The invitation alarm is stopped only after the join message is sent.
                    RescueManager.getInstance().stopAlarm();
                }
            });

            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing sends the invite's gid back, closes the screen and stops the alarm.
                    RescueMessage.create("refuseRescue")
                      .put("gid", RescueManager.getCurrentInvite().gid)
                      .send();
                    finish();
                    RescueManager.getInstance().stopAlarm();
                }
            });
        } else {
            // Any other state reopens a rescue already under way, so the ring and the chat come
            // from RescueManager's cached data. Without a cached group list, no ring is drawn.
            alertLayout.setVisibility(View.GONE);
            RescueUserListBean bean = RescueManager.getRescueUserList();

            if (bean != null) {
                addRadiusCircle(bean.latitude, bean.longitude);
            }

            refreshChatList();
        }
        // The clock starts on every path that reaches this line, including state 2 before the user
        // has joined.
        startClock();

        if (SocketClient.getInstance().isLoggedIn()) {
            pProgressBar.setVisibility(View.GONE);

        } else {
            pProgressBar.setVisibility(View.VISIBLE);

        }
        // A "120" invite supplies the doctor's number. updateGroupInfo may overwrite it later from
        // the group list.
        if (invite != null && invite.type.equals("120")) {
            doctorPhone = invite.doctorPhone;
        }
    }

    public void scrollToLatestMessage() {
        // Jumps to the end of the chat, passing the current item count as the scroll position.
        this.rvMain.getRecyclerView().scrollToPosition(chatAdapter.getAllData().size());
    }

    private void refreshChatList() {
        // Replaces the adapter's whole contents with the cached chat list. When no list is cached,
        // the chat is left as it is.
        RescueChatListBean bean = RescueManager.getRescueChatList();

        if (bean != null) {
            chatAdapter.clear();
            chatAdapter.addAll(bean.getList());
            scrollToLatestMessage();
        }
    }

    private void startClock() {
        // Ticks at once and then every second on the main thread. Each tick computes whole seconds
        // since the group's startTime, for example 3725 s, which shows as "01:02:05". Without a
        // cached group it shows "--:--:--".
        clockSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Long>() {
              @Override
              public void accept(@io.reactivex.annotations.NonNull Long along) {
                  RescueUserListBean bean = RescueManager.getRescueUserList();
                  if (bean != null) {
                      long second = (System.currentTimeMillis() - bean.startTime.getTime()) / 1000;


                      tvTime.setText(formatHoursMinutesSeconds(second));
                  } else {
                      tvTime.setText("--:--:--");
                  }

              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                  LogUtil.logError("netErr: " + throwable);

                  hideLoading();
              }
          });
    }

    /**
     * A null group is only logged. The caller banner is set up once, while llReason is still
     * hidden: "120" groups get the doctor banner and number, and otherwise a banner for the caller
     * appears only when the first member is the creator. The avatar strip and markers are rebuilt
     * only when the member list has changed.
     */
    private void updateGroupInfo(final RescueUserListBean groupUserListBean) {
        if (groupUserListBean == null) {
            LogUtil.logError("null group info");
            return;

        }
        if (llReason.getVisibility() != View.VISIBLE) {
            if (groupUserListBean.type != null && groupUserListBean.type.equals("120")) {
                doctorPhone = groupUserListBean.doctorPhone;
                llReason.setVisibility(View.VISIBLE);

                tvReason.setText("120呼救：" + groupUserListBean.callReason);
                ivCallHeader.setImageResource(R.drawable.doctor);
                tvCallText.setText("联系医生");
                llReason.setOnClickListener(v -> callDoctor(v));
            } else {
                // Only a creator listed first gets the caller banner. Otherwise the banner stays
                // hidden and is tried again on the next update.
                if (groupUserListBean.userList != null && groupUserListBean.userList.size() > 0 && groupUserListBean.userList.get(0).isCreator) {
                    ImageLoader.getFragmentActivityRequestManager(this)
                            .load(groupUserListBean.userList.get(0).userIcon)
                            .error(R.drawable.image_placeholder_icon)
                            .into(ivCallHeader);
                    llReason.setVisibility(View.VISIBLE);
                    tvReason.setText("");
                    tvCallText.setText("联系呼救人");
                    llReason.setOnClickListener(v -> callRescuer(groupUserListBean, v));
                }
            }
        }
        // A null or empty member list leaves the strip and the markers as they are.
        if (groupUserListBean.userList != null && groupUserListBean.userList.size() > 0) {


            // Skips reloading the strip and redrawing markers when an update carries the same
            // members as are already shown.
            if (!isSameUserList(userAdapter.getAllData(), groupUserListBean.userList)) {
                userAdapter.clear();
                userAdapter.addAll(groupUserListBean.userList);
                updateUserMarkers(groupUserListBean);
            }
        }
    }

    /**
     * Two nulls match and a single null does not. Lists of different sizes differ at once.
     * Otherwise List.equals compares the members pair by pair, in order, using
     * RescueUserInfoBean's equals.
     */
    public boolean isSameUserList(List<RescueUserListBean.RescueUserInfoBean> a, List<RescueUserListBean.RescueUserInfoBean> b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }

        return a.equals(b);

    }

    /**
     * Feeds both the live recording counter and, through tvSecond, the extra of the uploaded audio
     * message.
     */
    public String formatMinutesSeconds(double sec) {
        DecimalFormat df = new DecimalFormat("00");
        // Seconds become mm:ss with two-digit fields. For example, 125.0 s gives "02:05".
        // Fractional seconds are dropped, like the minutes', so 75.6 gives "01:15".
        return df.format(Math.floor(sec / 60)) + ":" + df.format(Math.floor(sec % 60));
    }

    /**
     * Each field is padded to two digits. For example, 3725 s gives floor(3725 / 3600) = 1,
     * floor(125 / 60) = 2 and 125 % 60 = 5, so "01:02:05". The seconds field is not floored and
     * relies on the whole-second value that startClock passes. Hours past 99 take three digits, so
     * 360000 s gives "100:00:00".
     */
    public String formatHoursMinutesSeconds(double sec) {
        DecimalFormat df = new DecimalFormat("00");

        return df.format(Math.floor(sec / 3600)) + ":" + df.format(Math.floor((sec % 3600) / 60))
          + ":" + df.format((sec % 3600) % 60);
    }

    /**
     * Start of the current ring cycle in SystemClock uptime ms. startCircleAnimation sets it, and
     * CircleAnimationTask resets it on the Timer thread each cycle.
     */
    public long circleStartTime;
    /**
     * Timer built by the latest startCircleAnimation. onDestroy cancels it.
     */
    public Timer circleTimer;
    /**
     * The single blink in progress. startBlinkAnimation cancels it before starting another, and
     * playAudioWithAnimation cancels the icon's animation when a clip ends or fails to load.
     */
    public AlphaAnimation blinkAnimation;
    /**
     * Maps the elapsed fraction of a cycle to itself, which makes the ring grow at a steady rate.
     */
    public LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Resets the shared cycle clock, then schedules the ring's task on a new Timer.
     */
    public void startCircleAnimation(final Circle circle) {

        circleStartTime = SystemClock.uptimeMillis();
        circleTimer = new Timer();
        // The task runs on a Timer thread every 30 ms, about 33 updates per second, until the
        // screen is destroyed. It reads circleStartTime from the activity, so every ring started
        // here shares one cycle clock.
        circleTimer.schedule(new CircleAnimationTask(circle, 1000), 0, 30);

    }

    /**
     * Fades the view from transparent to opaque over 1000 ms and back, repeating with no end. Only
     * a cancel stops it, and then the listener clears the animation from the view.
     */
    private void startBlinkAnimation(AppCompatImageView view) {
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
        blinkAnimation = new AlphaAnimation(0f, 1.0f); //第一个参数0 为完全透明，第二个参数为不透明
        blinkAnimation.setDuration(1000);//设置动画持续时间
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setFillAfter(true);
        view.startAnimation(blinkAnimation);
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void callDoctor(View v) {
        // Dials the stored doctor number set from the invite or the group data.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + doctorPhone)));
    }

    private void callRescuer(final RescueUserListBean groupUserListBean, View v) {
        // Dials the first member's userName, the member that updateGroupInfo checked is the
        // creator before linking this action.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + groupUserListBean.userList.get(0).userName)));
    }

    /**
     * Member markers keyed by userName. Entries whose markers were removed from the map stay here
     * and are checked with isRemoved before use.
     */
    private Map<String, Marker> markerMap = new HashMap<>();

    /**
     * First pass: each stored marker whose name is still listed moves to that member's new
     * position, and the rest are removed from the map. Second pass: a marker is built for every
     * member with no live marker, once the avatar load succeeds or fails.
     */
    private void updateUserMarkers(RescueUserListBean users) {
        for (String id : markerMap.keySet()) {
            Marker marker = markerMap.get(id);
            boolean stillListed = false;

            // Members are matched to markers by userName, which is also the marker title.
            for (RescueUserListBean.RescueUserInfoBean userInfoBean : users.userList) {
                if (id.equals(userInfoBean.userName)) {
                    stillListed = true;
                    marker.setPosition(new LatLng(userInfoBean.latitude, userInfoBean.longitude));
                    break;
                }
            }
            if (!stillListed) {
                if (marker != null && !marker.isRemoved()) {
                    marker.remove();
                }

            }
        }
        // Markers are created for names with no entry yet or a removed marker. They are added
        // asynchronously once the avatar load finishes or fails.
        for (RescueUserListBean.RescueUserInfoBean userInfoBean : users.userList) {
            // A member who already has a live marker keeps the one the first pass just moved.
            Marker existing = markerMap.get(userInfoBean.userName);
            if (existing != null && !existing.isRemoved()) {
                continue;
            }
            MarkerOptions markerOptions = new MarkerOptions();


            markerOptions.position(new LatLng(userInfoBean.latitude, userInfoBean.longitude));
            markerOptions.title(userInfoBean.userName);
            // Loads the avatar as a 40 dp circle-cropped bitmap into a throwaway view. Both
            // callbacks return true, which tells Glide the result was handled, so that view is
            // never filled.
            ImageLoader.getFragmentActivityRequestManager(RescueActivity.this)
                    .asBitmap()
                    .load(userInfoBean.userIcon)
                    .circleCrop()
                    .override(DensityUtils.dp2px(this, 40), DensityUtils.dp2px(this, 40))
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                            // The creator's marker always uses the plain marker_view_help_me
                            // layout, so the avatar bitmap is not used for it.
                            if (userInfoBean.isCreator) {
                                markerOptions.icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(RescueActivity.this).inflate(
                                                R.layout.marker_view_help_me, map, false)));
                            } else {
                                // Other members get the same layout with their avatar placed in
                                // it.
                                View marker = LayoutInflater.from(RescueActivity.this).inflate(
                                        R.layout.marker_view_help_me, map, false);
                                ((AppCompatImageView) marker).setImageBitmap(resource);
                                markerOptions.icon(BitmapDescriptorFactory
                                        .fromView(marker));
                            }

                            Marker customMarker = aMap.addMarker(markerOptions);


                            if (userInfoBean.isCreator) {
                                customMarker.setZIndex(ZINDEX_SELF);
                            } else {
                                customMarker.setZIndex(-9);
                            }

                            // A live marker already stored under the name is removed before the
                            // new one replaces it, such as when two updates started loads for the
                            // same member before either finished.
                            Marker preMarker = markerMap.get(userInfoBean.userName);
                            if (preMarker != null && !preMarker.isRemoved()) {
                                LogUtil.logDebug("rm invalid marker............");
                                preMarker.remove();
                            }

                            markerMap.put(userInfoBean.userName, customMarker);

                            LogUtil.logDebug("um size2: " + markerMap.size());


                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException error, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            // When the avatar fails to load, members other than the creator fall
                            // back to the marker_view_helper icon.
                            if (userInfoBean.isCreator) {
                                markerOptions.icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(RescueActivity.this).inflate(
                                                R.layout.marker_view_help_me, map, false)));
                            } else {
                                markerOptions.icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(RescueActivity.this).inflate(
                                                R.layout.marker_view_helper, map, false)));
                            }
                            Marker customMarker = aMap.addMarker(markerOptions);


                            if (userInfoBean.isCreator) {
                                customMarker.setZIndex(ZINDEX_SELF);
                            } else {
                                customMarker.setZIndex(-9);
                            }

                            // Same replacement rule as on success: any live marker under this name
                            // is removed before the new one is stored.
                            Marker preMarker = markerMap.get(userInfoBean.userName);
                            if (preMarker != null && !preMarker.isRemoved()) {
                                LogUtil.logDebug("rm invalid marker............");
                                preMarker.remove();
                            }

                            markerMap.put(userInfoBean.userName, customMarker);

                            LogUtil.logDebug("um size1: " + markerMap.size());


                            return true;
                        }
                    }).into(new AppCompatImageView(this));


        }

    }

    // 添加救援范围圆并启动扩散动画
    private void addRadiusCircle(double latitude, double longitude) {
        // Adds a circle with a 1000 m radius, filled with main_alpha and drawn with no outline,
        // then hands it to startCircleAnimation to pulse.
        Circle circle = aMap.addCircle(new CircleOptions()
          .center(new LatLng(latitude, longitude))
          .radius(1000)
          .fillColor(getResources().getColor(R.color.main_alpha))
          .strokeWidth(0));
        startCircleAnimation(circle);


    }

    /**
     * bitmap缩放
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        // Stretches the bitmap to a 40 dp square without keeping its aspect ratio. For example,
        // 120 by 80 px at 120 px per 40 dp scales by 1 and 1.5, giving 120 by 120.
        int width = origin.getWidth();
        int height = origin.getHeight();
        float size = DensityUtils.dp2px(this, 40);
        Matrix matrix = new Matrix();
        matrix.postScale(size / width, size / height);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * 获取附近的aed
     */
    private void loadNearbyAeds(LatLng latLng) {


        // getNearby takes longitude before latitude. On success, a positive "size" means "list"
        // holds a JSON array string, which the app's Gson turns into devices. Each device gets an
        // AED marker titled with its id, and the ZINDEX_AED z-index is what onMarkerClick later
        // checks.
        ApiService.getNearby(latLng.longitude,
          latLng.latitude, new ResultObserver() {
              @Override
              public void onFailure(ApiResult result, Disposable disposable) {
                  hideLoading();
                  ToastUtils.showShort(result.errMsg);
              }

              @Override
              public void onSuccess(ApiResult result, Disposable disposable) {
                  hideLoading();

                  JSONObject object = result.data;
                  if (object.optInt("size") > 0) {
                      List<DeviceListModel> deviceList =
                              SystemUtils.createGson().fromJson(object.optString("list"),
                                      new TypeToken<List<DeviceListModel>>() {
                                      }.getType());

                      if (deviceList != null && deviceList.size() > 0) {
                          for (int i = 0; i < deviceList.size(); i++) {
                              MarkerOptions markerOptions = new MarkerOptions();

                              DeviceListModel model = deviceList.get(i);
                              markerOptions.position(new LatLng(model.latitude.doubleValue(), model.longitude.doubleValue()));
                              markerOptions.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(RescueActivity.this).inflate(
                                      R.layout.marker_view_aed, map, false)));
                              markerOptions.title(model.id);
                              Marker customMarker = aMap.addMarker(markerOptions);
                              customMarker.setZIndex(ZINDEX_AED);

                          }
                      }
                  }
              }
          });
    }

    /**
     * 初始化Amap对象
     */
    private void initMap() {

        // Shows the user's location with a custom icon and transparent accuracy circle, updating
        // every 2000 ms in continuous mode.
        locationStyle = new MyLocationStyle();
        locationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        locationStyle.showMyLocation(false);
        locationStyle.myLocationType(6);
        locationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色的方法。
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(LayoutInflater.from(RescueActivity.this).inflate(
                R.layout.location_icon_view, map, false)));
        // Markers from an earlier map are not carried over, so the map of them starts empty.
        markerMap.clear();
        // The AMap instance is taken from the MapView once and reused.
        if (aMap == null) {
            aMap = map.getMap();

        }

        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // The camera centres on the socket's last good location fix, but the cached group's point
        // takes its place whenever a group list exists.
        AMapLocation aMapLocation = SocketClient.getInstance().getLastLocation();
        LatLng latLng = null;

        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
        RescueUserListBean bean = RescueManager.getRescueUserList();
        if (bean != null) {
            latLng = new LatLng(bean.latitude, bean.longitude);
        } else {
            LogUtil.logError("null user list bean");
        }
        if (latLng != null) {
            // Sets zoom level 14 at once, then animates the pan to the chosen point.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            loadNearbyAeds(latLng);
            // Draws the member strip, caller banner and markers from the cached group. When no
            // group is cached, updateGroupInfo only logs the null.
            updateGroupInfo(bean);
        }
    }

    private void bindAedInfo(final AedDetail info, final CustomDialog dialog,
                             View v) {
        // Tapping anywhere on the dialog's root closes it.
        v.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.doDismiss();
            }
        });
        v.findViewById(R.id.btn_nav).setOnClickListener(view -> navigateToAed(dialog, info, view));


        ((AppCompatTextView) v.findViewById(R.id.address)).setText(info.address);
        ((AppCompatTextView) v.findViewById(R.id.btn_brand)).setText(info.brandName);
        ((AppCompatTextView) v.findViewById(R.id.btn_status)).setText(info.runningState == 1 ? "正常" : "异常");

        // The dialog has up to three photos. A blank url hides its image view, and a failed load
        // shows the placeholder.
        if (!CharSequenceUtil.isBlank(info.imgUrl1))
            ImageLoader.getFragmentActivityRequestManager(RescueActivity.this).load(info.imgUrl1)
                    .error(R.drawable.image_placeholder_icon)
                    .into((ImageView) v.findViewById(R.id.img_icon1));
        else
            v.findViewById(R.id.img_icon1).setVisibility(View.GONE);

        if (!CharSequenceUtil.isBlank(info.imgUrl2))
            ImageLoader.getFragmentActivityRequestManager(RescueActivity.this).load(info.imgUrl2)
                    .error(R.drawable.image_placeholder_icon)
                    .into((ImageView) v.findViewById(R.id.img_icon2));
        else
            v.findViewById(R.id.img_icon2).setVisibility(View.GONE);

        if (!CharSequenceUtil.isBlank(info.imgUrl3))
            ImageLoader.getFragmentActivityRequestManager(RescueActivity.this).load(info.imgUrl3)
                    .error(R.drawable.image_placeholder_icon)
                    .into((ImageView) v.findViewById(R.id.img_icon3));
        else
            v.findViewById(R.id.img_icon3).setVisibility(View.GONE);

    }

    private void navigateToAed(final CustomDialog dialog, final AedDetail info,
                               View paramView) {
        // The AED dialog closes before the map app chooser opens for the AED's address and
        // coordinates.
        dialog.doDismiss();
        View view = getLayoutInflater().inflate(R.layout.map_choice_view, map, false);
        MapNavigator.showMapDialog(this,
                view, info.address, info.latitude.doubleValue(),
                info.longitude.doubleValue());

    }

    private void callPhone(final CustomDialog dialog, final String phone,
                           View paramView) {
        // Closes the rescuer dialog, then fills the dialer with the given number without calling.
        dialog.doDismiss();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void navigateToPosition(final CustomDialog dialog, final String name, final LatLng position,
                                    View paramView) {
        // Closes the rescuer dialog and opens the map app chooser for the marker's position, with
        // the shown name as its label.
        dialog.doDismiss();
        MapNavigator.showMapDialog(this,
                getLayoutInflater()
                        .inflate(R.layout.map_choice_view, map, false), name, position.latitude,
                position.longitude);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker whose z-index is not ZINDEX_AED, the creator's and the members', opens the
        // rescuer dialog with its title and position. Every branch reports the click as handled.
        if (marker.getZIndex() != ZINDEX_AED) {
            showRescuerDialog(marker.getTitle(), marker.getPosition());
            return true;
        }
        // An AED marker without an id title has nothing to look up, so the click is consumed with
        // no action.
        if (TextUtils.isEmpty(marker.getTitle())) {
            return true;
        }
        final String id = marker.getTitle();
        showLoading(this);
        ApiService.getDetailById(id, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showLong("AED信息获取失败，请检查您的网络后重试");
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();

                // The response's data object is parsed again by the app's Gson into AedDetail for
                // the full-screen info dialog.
                final AedDetail info = SystemUtils.createGson().fromJson(result.data.toString(), AedDetail.class);


                CustomDialog.build(RescueActivity.this, R.layout.dialog_aed_info,
                        (dialog, v) -> bindAedInfo(info, dialog, v))
                        .setCancelable(true)
                        .setFullScreen(true)
                        .show();
            }
        });
        return true;
    }

    private void showRescuerDialog(final String title, final LatLng position) {

        // Builds a cancelable full-screen dialog whose views are filled by bindRescuerInfo.
        CustomDialog.build(RescueActivity.this, R.layout.dialog_rescuer_info,
                (dialog, v) -> bindRescuerInfo(title, position, dialog, v))
                .setCancelable(true)
                .setFullScreen(true)
                .show();
    }

    private void bindRescuerInfo(final String name, final LatLng position, final CustomDialog dialog,
                                 View v) {

        // A "120" marker shows and dials doctorPhone instead of the literal name, and that number
        // is also the navigation label.
        final String finalName = name.equals("120") ? doctorPhone : name;
        ((TextView) v.findViewById(R.id.user_name)).setText(finalName);
        v.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.doDismiss();
            }
        });
        v.findViewById(R.id.btn_tel).setOnClickListener(view -> callPhone(dialog, finalName, view));
        v.findViewById(R.id.btn_nav).setOnClickListener(view -> navigateToPosition(dialog, finalName, position, view));
    }
}
