/*
 * Static helper hub for the app's Android UI and server-facing code: it turns camera status codes
 * and flags into string resources and icons, builds and shows dialogs, formats dates and
 * durations, checks permissions and privileges, and starts activities and services with logging
 * around failures. It keeps shared static state: the current MainActivity, whether it is in the
 * foreground, the one logout dialog, and a display density read once when the class loads. The
 * dialog helpers that take no Context (showRecDeleteDialog, showMessageAndLogout) use the stored
 * MainActivity, so setMainActivity must run before them. Encryption helpers fetch key material
 * from the server first (fetchEncryptInfo) and then feed it to encryptParams.
 */
package com.zalvono.dscam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Display;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalvono.bee.cam.domain.auth.BCLogoutManager;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.MainActivity;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraInfoModel;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.CmsModel;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.dsmwebapi.ApiEncrypt;
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslib.core.util.SVSStringUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.svslib.core.util.SVSUtils;
import com.zalvono.svslib.ui.utils.SVSUiUtils;
import com.zalvono.svslib.ui.utils.SVSUiUtilsKt;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.sylib.data.SynoURL;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;
import com.zalvono.sylibx.syhttp3.interceptors.UserAgentInterceptor;
import com.zalvono.sylibx.syhttp3.util.CgiEncryption;

import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * All kinds of SS utilities.
 */
public class SynoUtils {
    /**
     * Fixed key string "camId", shared by callers through this constant.
     */
    public static final String CAMERA_ID = "camId";
    /**
     * Server id that getRecServerName treats as the local host instead of looking it up in the CMS
     * map.
     */
    public static final int LOCAL_DS_ID = 0;

    private static final String TAG = SynoUtils.class.getName();
    /**
     * Read once when the class is initialised, so App.getContext() must already return a context
     * by then; convertDpToPixel multiplies by this value.
     */
    private static final float density = App.getContext().getResources().getDisplayMetrics().density;
    /**
     * Set and cleared by the activity through setMainActivity; the dialog helpers below use it as
     * their Context, so a null here makes them fail.
     */
    private static MainActivity mainActivity = null;
    private static boolean mainActivityOnForeground = false;
    /**
     * Placeholder pattern for the formatSynoString overloads; index i becomes "{i}", e.g. 0 gives
     * "{0}".
     */
    private static final String FORMAT_TOKEN = "{%d}";
    /**
     * Holds the last logout dialog so showMessageAndLogout can skip showing a second one while the
     * first is still on screen.
     */
    private static AlertDialog sslAlertDialog = null;

    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivityOnForeground(boolean isOnForeground) {
        mainActivityOnForeground = isOnForeground;
    }


    public static boolean isMainActivityOnForeground() {
        return mainActivityOnForeground;
    }

    /**
     * Process the parameters through encryption protocol.
     *
     * @param params     encryption parameters
     * @param encryptVo  encryption information
     * @return List of Pairs, first parameter is the key name, second is key value
     */
    public static List<Pair<String,String>> encryptParams(List<Pair<String,String>> params, EncryptVo encryptVo) {
        // With no encryption info there is no key to use, so the caller gets null rather than an
        // unencrypted list.
        if (encryptVo == null || encryptVo.getData() == null)
            return null;

        EncryptVo.CipherDataVo cipherDataVo = encryptVo.getData();

        // The public key, cipher key name and cipher token must all be set before
        // encryptFromParamList; the server time from the same response is passed along with the
        // parameters.
        CgiEncryption cgiEnc = new CgiEncryption();
        cgiEnc.setPublicKeyFromB64PKCS(cipherDataVo.getPublicKey());
        cgiEnc.setCipherText(cipherDataVo.getCipherKey());
        cgiEnc.setCipherToken(cipherDataVo.getCipherToken());

        return cgiEnc.encryptFromParamList(params, cipherDataVo.getServerTime());
    }

    /**
     * Wrapper over fetchEncryptInfo that logs any exception, including a WebApiException for a
     * server-reported error, and returns null instead of throwing.
     */
    public static EncryptVo safeFetchEncryptInfo() {
        try {
            return fetchEncryptInfo();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Encryption, "Fetch encrypt info Exception", e);
        }
        return null;
    }

    /**
     * Calls the encryption API's "getinfo" method, version 1; a response carrying an error is
     * turned into a WebApiException, a FileNotFoundException is logged and gives null, and any
     * other exception reaches the caller.
     */
    public static EncryptVo fetchEncryptInfo() throws Exception {
        ApiEncrypt api = new ApiEncrypt(EncryptVo.class);
        api.setApiMethod("getinfo").setApiVersion(1);
        try {
            final EncryptVo encryptVo = (EncryptVo) api.call();
            // A non-null response can still carry an error object; its code is mapped through the
            // API's error info before throwing.
            if (encryptVo != null && encryptVo.getError() != null) {
                throw WebApiException.get(ApiEncrypt.class, api.getErrorInfo(encryptVo.getError().getCode()));
            }
            return encryptVo;
        } catch (FileNotFoundException fnfe) {
            SLog.INSTANCE.e(LogCategory.Encryption, "Fetch encrypt info Exception", fnfe);
        }
        return null;
    }

    @Deprecated
    public static CharSequence getStringWithBoldSubString(final Context context, final int baseStringResId, final int... subStringResIds) {
        return SVSStringUtilsKt.synoStrWithBoldSubString(baseStringResId, context, subStringResIds);
    }

    /**
     * Resolves a color resource through the application context, so activity theme overrides do
     * not apply.
     */
    public static int getColor(final int colorId) {
        return App.getContext().getResources().getColor(colorId);
    }

    public static int getDimension(final int dimenId) {
        // Rounds the fractional pixel size up, e.g. 10.2px becomes 11, so a dimension is never
        // made smaller.
        return (int) Math.ceil(App.getContext().getResources().getDimension(dimenId));
    }

    public static int getOrientation() {
        return App.getContext().getResources().getConfiguration().orientation;
    }

    public static boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Format date and return formatted date string.
     *
     * @param timeInMs The timestamp of the date
     * @param pattern  The pattern of the date format
     * @return The formatted date string
     */
    public static String formatDateTime(final long timeInMs, final String pattern) {
        // The pattern uses DateTimeFormatter syntax; an invalid pattern throws
        // IllegalArgumentException. The instant is shown in the device's default time zone.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        return Instant.ofEpochMilli(timeInMs).atZone(ZoneId.systemDefault()).format(formatter);
    }

    public static String formatDateTime(final Date date, final String pattern) {
        return formatDateTime(date.getTime(), pattern);
    }


    /**
     * Convert timestamp to date format string.
     *
     * @param timeInMs The timestamp of the date
     * @param dateFmt  The pattern of the date format
     * @return The formatted date string
     */
    @Deprecated
    public static String convertTimestampToDateFmtString(final long timeInMs, final String dateFmt) {
        return convertTimestampToDateFmtString(new Date(timeInMs), dateFmt);
    }

    @Deprecated
    public static String convertTimestampToDateFmtString(final Date date, final String dateFmt) {
        // SimpleDateFormat is built per call with the default locale, so no formatter instance is
        // shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFmt, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Builds "mm:ss" for durations under an hour and "hh:mm:ss" otherwise; for example 125 gives
     * minutes 2, seconds 5, "02:05", and 3725 gives hours 1, remainder 125, minutes 2, seconds 5,
     * "01:02:05".
     */
    public static String convertSecToDurationStr(long secs) {
        // Zero seconds is shown as one second, "00:01", rather than "00:00".
        if (secs == 0) {
            return "00:01";
        }

        long hours = secs / 3600L;
        long remainder = secs % 3600L;
        long minutes = remainder / 60L;
        // secs % 60 equals remainder % 60 because 3600 is a multiple of 60, so this gives the
        // seconds within the minute.
        remainder = secs % 60L;
        long seconds = remainder;

        if (0L == hours) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    public static boolean isUserAdmin() {
        // Chooses the admin check by the version of the Info API known for this server: version 3
        // or later compares the numeric privilege against PRIV_AUTH_ADMIN, while an older or
        // unknown API uses the privilege's isAdmin flag.
        ApiVo infoPVApi = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.Info");
        boolean bIsUserAdmin = false;

        if (infoPVApi != null && infoPVApi.getMaxVersion() >= 3) {
            if (BCPrivilegeManager.getUserPrivilege().getUserPriv() == Common.PrivAuth.PRIV_AUTH_ADMIN.getValue()) {
                bIsUserAdmin = true;
            }
        } else {
            bIsUserAdmin = BCPrivilegeManager.getUserPrivilege().isAdmin();
        }
        return bIsUserAdmin;
    }

    /**
     * Check if the given intent(action, data, extras, category, type...) can be resolved to any
     * available activity.
     *
     * @param intent to be checked
     * @return The intent is available or not
     */
    public static boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = App.getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // are the ones startActivity can launch for an implicit intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * The argument is used as a package name; a lookup that throws NameNotFoundException is logged
     * and reported as not installed.
     */
    public static boolean isAppInstalled(String uri) {
        PackageManager pm = App.getContext().getPackageManager();
        boolean bIsInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            bIsInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            SLog.INSTANCE.e(LogCategory.Utils, "Get package info Exception", e);
            bIsInstalled = false;
        }
        return bIsInstalled;
    }

    /**
     * Show activity with a pop-up window. Set the size of window to 850*850(pixels) and half dim.
     *
     * @param activity Activity
     */
    public static void showAsPopup(final AppCompatActivity activity) {
        // These sizes are raw pixels, not dp, so the popup covers a different share of the screen
        // on different densities.
        final int width = 850;
        final int height = 850;
        final float dimAmount = 0.5f;
        final float alpha = 1.0f;

        // FLAG_DIM_BEHIND must be set for dimAmount to take effect; 0.5 dims the content behind to
        // half while the popup itself stays fully opaque.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        params.dimAmount = dimAmount;
        activity.getWindow().setAttributes(params);
        activity.getWindow().setLayout(width, height);
    }



    /**
     * Status icons are tinted and centred without cropping; updateSnapshot undoes both settings,
     * so whichever is called last decides how the view looks.
     */
    public static void setCameraStatusImg(ImageView view, int resId) {
        view.setImageResource(resId);
        view.setColorFilter(SynoUtils.getColor(R.color.camera_snapshot_icon_color));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Clears the tint a status icon may have left and crops the photo to fill the view.
     */
    public static void updateSnapshot(ImageView view, final Bitmap snapshot) {
        SVSUiUtilsKt.setImageBitmapWithErrorCheck(view, snapshot);
        view.setColorFilter(null);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Picks the image by camera status: normal or MPEG4-unsupported cameras show their snapshot if
     * one exists, otherwise the unplugged icon; disabled or deleted cameras get the disabled icon;
     * every other status gets the error icon.
     */
    public static void updateCameraImage(ImageView view, final CamModel item) {
        int status;
        switch (item.getStatus()) {
            case NORMAL:
            case UNSUPPORT_MPEG4: {
                final Bitmap snapshot = item.getSnapshot();
                if (snapshot != null) {
                    SynoUtils.updateSnapshot(view, snapshot);
                    return;
                }
                status = R.drawable.icon_disable_wl;  // Unplugged camera
                break;
            }
            case DISABLED:
            case DELETED:
                status = R.drawable.icon_disable_camera_wl;  // Disable camera
                break;
            default:
                status = R.drawable.icon_error_camera_wl;  // Error camera
                break;
        }
        SynoUtils.setCameraStatusImg(view, status);
    }

    public static int GetStatusTextId( final CamModel itemModel )
    {
        // The enum's ordinal is passed as the numeric status code, so this mapping holds only
        // while the enum order lines up with the DEV_STS constants matched in GetStatusTextId(int,
        // int).
        return GetStatusTextId( itemModel.getStatus().ordinal(), itemModel.getStatusFlags());
    }

    public static int GetStatusTextId( final CameraInfoModel camInfo )
    {
        return GetStatusTextId( camInfo.getCamStatus(), camInfo.getStatusflags());
    }

    /**
     * Tablets always keep the status bar; phones hide it when the display is rotated 90 or 270
     * degrees and show it at 0 or 180 degrees or any other value.
     */
    public static void updateStatusBarVisibility(final Activity activity) {
        if (SVSUiUtils.INSTANCE.isTablet()) {
            setStatusBarVisibility(activity, true);
            return;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int orientation = display.getRotation();
        switch (orientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                setStatusBarVisibility(activity, false);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                setStatusBarVisibility(activity, true);
                break;
        }
    }

    /**
     * Showing and hiding work by clearing or adding FLAG_FULLSCREEN on the window; a null activity
     * is ignored.
     */
    public static void setStatusBarVisibility(final Activity activity, boolean isShow) {
        if (null != activity) {
            if (isShow) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                final int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().addFlags(flags);
            }
        }
    }


    // Status flag bits are checked in priority order
    private static int GetStrStatusTextId( final int statusflags ) {

        // Deleting is tested before all other bits, so a camera that is both deleting and, say,
        // configuring shows the deleting text.
        if( true == IsFlagSet(statusflags, Common.DEV_STATUS_FLAG_DELETING)) {
            return R.string.conn_status_deleting;
        }
        // Enabling, restarting and hardware restarting all share the generic setting text, while
        // deleting, disabling and configuring each have their own text.
        if( true == IsFlagSet( statusflags, Common.DEV_STATUS_FLAG_ENABLING ) ) {
            return R.string.status_setting;
        }
        if( true == IsFlagSet( statusflags, Common.DEV_STATUS_FLAG_DISABLING) ) {
            return R.string.conn_status_disabling;
        }
        if( true == IsFlagSet( statusflags, Common.DEV_STATUS_FLAG_CONFIGURING))
        {
            return R.string.conn_status_configuring;
        }
        if( true == IsFlagSet( statusflags, Common.DEV_STATUS_FLAG_RESTARTING))
        {
            return R.string.status_setting;
        }
        if( true == IsFlagSet( statusflags, Common.DEV_STATUS_FLAG_HW_RESTARTING))
        {
            return R.string.status_setting;
        }
        // Reached when the flags hold none of the bits tested above; the caller then shows unknown
        // in place of the base status text.
        return R.string.status_unknown;
    }


    /**
     * Maps the status code to a base text first, with unknown codes keeping status_unknown, and
     * then lets the flags override it. For example, a normal camera whose flags include the
     * disabling bit shows the disabling text; flags of 0 or 1 keep the base text, and flags above
     * 1 with no known bit show unknown.
     */
    public static int GetStatusTextId(final int status, final int statusFlags) {
        int retId = R.string.status_unknown;

        switch (status) {
            case Common.DEV_STS_NORMAL:
                retId = R.string.status_normal;
                break;
            case Common.DEV_STS_DELETED:
                retId = R.string.status_deleted;
                break;
            case Common.DEV_STS_DISCONNECTED:
            case Common.DEV_STS_HOST_FAILED:
            case Common.DEV_STS_RTSP_ERROR:
            case Common.DEV_STS_GET_NO_VIDEO:
                retId = R.string.status_disconnected;
                break;
            case Common.DEV_STS_DISABLED:
                retId = R.string.status_disabled;
                break;
            case Common.DEV_STS_STOPPING:
                retId = R.string.status_stopping;
                break;
            case Common.DEV_STS_UNAUTHORIZED:
                retId = R.string.status_err_auth;
                break;
            case Common.DEV_STS_SETTING:
                retId = R.string.status_setting;
                break;
            case Common.DEV_STS_UNRECOGNIZED:
                retId = R.string.conn_status_unrecognized;
                break;
            case Common.DEV_STS_OTHERS:
                retId = R.string.conn_status_others;
                break;
            case Common.DEV_STS_MIGRATING:
                retId = R.string.conn_status_migrating;
                break;

            default:
                break;
        }

        // Transient state is displayed first
        if( true == IsTransientSts( statusFlags)) {
            return GetStrStatusTextId( statusFlags);
        }

        return retId;
    }

    /**
     * True when the two values share at least one set bit whose combined value is positive; the
     * flag may be a mask of several bits, in which case any one of them counts.
     */
    public static boolean IsFlagSet( int senderBitfield, int flagTobeTested) {
        return (senderBitfield & flagTobeTested) > 0;
    }

    /**
     * Any flag value above 1 counts as transient, so a lone lowest bit never overrides the base
     * status text.
     */
    private static boolean IsTransientSts( final int bitfield ) {
        return 1 < bitfield;
    }

    /**
     * The dialog_title layout's root view must be a TextView, otherwise the cast throws
     * ClassCastException. The dialog is created but not shown.
     */
    public static AlertDialog getCustomTitleAlertDialog(final Context context, final int titleResId, final View dialogView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView titleTV = (TextView) TextView.inflate(context, R.layout.dialog_title, null);
        titleTV.setText(titleResId);
        builder.setCustomTitle(titleTV);
        builder.setView(dialogView);
        return builder.create();
    }

    public static AlertDialog.Builder getPlaintAlertDialogBuilder(final Context context, final CharSequence message, final DialogInterface.OnClickListener listener) {
        // Returns a builder rather than a dialog so callers can add a title or more buttons before
        // creating it; a null listener leaves the OK button to just dismiss the dialog.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, listener);
    }

    public static AlertDialog.Builder getPlaintAlertDialogBuilder(final Context context, final int messageResId, final DialogInterface.OnClickListener listener) {
        // Resolves the message resource to text with the given context and defers to the
        // CharSequence overload.
        return getPlaintAlertDialogBuilder(context, SVSStringUtilsKt.str(messageResId, context), listener);
    }

    public static AlertDialog.Builder getPlaintAlertDialogBuilder(final Context context, final int messageResId) {
        return getPlaintAlertDialogBuilder(context, messageResId, null);
    }

    public static AlertDialog.Builder getPlaintAlertDialogBuilder(final Context context, final int titleResId, final int messageResId) {
        // Adds a title to the single-button dialog built by the overload without a listener.
        return getPlaintAlertDialogBuilder(context, messageResId).setTitle(titleResId);
    }

    public static AlertDialog.Builder getConfirmDialogBuilder(final Context context, final int titleResId, final int messageResId,
                                                              final int positiveResId, final int negativeResId,
                                                              final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(positiveResId, positiveListener)
                .setNegativeButton(negativeResId, negativeListener);
    }

    public static AlertDialog.Builder getConfirmDialogBuilder(final Context context, final int titleResId, final int messageResId,
                                                              final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        // Uses the app's yes and no strings for the two buttons.
        return getConfirmDialogBuilder(context, titleResId, messageResId, R.string.str_yes, R.string.str_no, positiveListener, negativeListener);
    }

    /**
     * Shows the dialog at once with the stored MainActivity as its context, so it must run on the
     * UI thread after setMainActivity. Favourite (locked) recordings get a different warning
     * message; only the delete button runs the callback.
     */
    public static void showRecDeleteDialog(final boolean isLockedRecording, final DialogInterface.OnClickListener onDeleteCallback) {
        final MainActivity mainActivity = SynoUtils.getMainActivity();
        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.recording_delete_dialog_title)
                .setMessage(isLockedRecording ? R.string.delete_recording_favorite_message : R.string.delete_recording_message)
                .setPositiveButton(R.string.delete, onDeleteCallback)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Confirmation for deleting a selection; OK runs the callback and cancel just closes the
     * dialog.
     */
    public static void showRecDeleteDialog(final DialogInterface.OnClickListener onDeleteCallback) {
        final MainActivity mainActivity = SynoUtils.getMainActivity();
        new AlertDialog.Builder(mainActivity)
                .setMessage(R.string.delete_select)
                .setPositiveButton(android.R.string.ok, onDeleteCallback)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Replaces "{0}", "{1}", and so on in order with the matching argument, e.g. "{0} of {1}" with
     * "3" and "5" gives "3 of 5". Replacement happens one index at a time, so an argument that
     * contains a later placeholder is replaced again in a later step.
     */
    private static String formatSynoString(final String source, String... args) {
        String result = source;

        for (int i = 0; i < args.length; i++) {
            result = result.replace(String.format(Locale.getDefault(), FORMAT_TOKEN, i), args[i]);
        }

        return result;
    }

    /**
     * Same placeholder scheme, but TextUtils.replace works on CharSequences and keeps spans in the
     * source and in the replacements, so styled arguments keep their styling.
     */
    private static CharSequence formatSynoString(CharSequence source, CharSequence... args) {
        String[] originalTxt = new String[args.length];
        CharSequence[] targetTxt = new CharSequence[args.length];

        for (int i = 0; i < args.length; i++) {
            originalTxt[i] = String.format(Locale.getDefault(), FORMAT_TOKEN, i);
            targetTxt[i] = args[i];
        }

        return TextUtils.replace(source, originalTxt, targetTxt);
    }

    /**
     * Same as the varargs form, but the replacements come from a list of SpannableStrings, whose
     * spans carry into the result.
     */
    private static CharSequence formatSynoString(CharSequence source, ArrayList<SpannableString> spannableList) {
        String[] originalTxt = new String[spannableList.size()];
        CharSequence[] targetTxt = new CharSequence[spannableList.size()];

        for (int i = 0; i < spannableList.size(); i++) {
            originalTxt[i] = String.format(Locale.getDefault(), FORMAT_TOKEN, i);
            targetTxt[i] = spannableList.get(i);
        }

        return TextUtils.replace(source, originalTxt, targetTxt);
    }

    public static void setTextViewStyle(TextView txt, int typeface) {
        // Keeps the current font family and applies the given style constant such as
        // Typeface.BOLD.
        Typeface tf = Typeface.create(txt.getTypeface(), typeface);
        txt.setTypeface(tf);
    }

    /**
     * Strips the time of day by formatting to day/month/year and parsing back, which gives
     * midnight of that day in the default time zone; if parsing fails the current date and time
     * are returned instead.
     */
    public static Date fetchDate(final Date date) {
        Date retVal = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            retVal = sdf.parse(sdf.format(date));
        } catch (ParseException e) {
            SLog.INSTANCE.e(LogCategory.Utils, "Fetch date Exception", e);
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * formatFlag takes DateUtils FORMAT_* bits, which can be combined with bitwise OR as
     * getDateText does.
     */
    public static String getFormatDate(final Date date, int formatFlag) {
        return DateUtils.formatDateTime(App.getContext(), date.getTime(), formatFlag);
    }

    /**
     * Checks go from nearest to farthest: today, yesterday, within the same month and under 7 days
     * (weekday name), same year (date only), and otherwise date with abbreviated month and year.
     */
    public static String getDateText(final Date date) {
        String text;
        if (DateUtils.isToday(date.getTime())) {
            text = SVSStringUtils.getString(R.string.todaytext);
        } else if (isYesterday(date)) {
            text = SVSStringUtils.getString(R.string.yesterday);
        } else if (isInAWeek(date)) {
            text = getFormatDate(date, DateUtils.FORMAT_SHOW_WEEKDAY);
        } else if (isInAYear(date)) {
            text = getFormatDate(date, DateUtils.FORMAT_SHOW_DATE);
        } else {
            text = getFormatDate(date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
        }
        return text;
    }

    public static String getDateTextWithTime(final Date date) {
        // Time is always 24-hour "HH:mm:ss", whatever the device's clock setting.
        return getDateText(date) + " " + convertTimestampToDateFmtString(date, "HH:mm:ss");
    }

    /**
     * Compares calendar fields in the default time zone, so two instants on the same local day
     * match whatever their times.
     */
    public static boolean isSameDay(final Date date0, final Date date1) {
        Calendar calendar0 = java.util.Calendar.getInstance();
        Calendar calendar1 = java.util.Calendar.getInstance();
        calendar0.setTime(date0);
        calendar1.setTime(date1);
        return calendar0.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
                && calendar0.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)
                && calendar0.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean isYesterday(final Date date) {
        // A date is yesterday when adding exactly 24 hours lands in today.
        final long yesterday = date.getTime() + (1000 * 60 * 60 * 24);   //Add one day
        return DateUtils.isToday(yesterday);
    }

    /**
     * Compares only the day of the month within the current year and month; with today the 20th,
     * the 14th gives 6 < 7 and counts, while the 13th gives 7 and does not. A date in an earlier
     * month never matches here.
     */
    private static boolean isInAWeek(final Date date) {
        Calendar calendarNow = java.util.Calendar.getInstance();
        Calendar calendarPV = java.util.Calendar.getInstance();
        calendarPV.setTime(date);
        return calendarNow.get(Calendar.YEAR) == calendarPV.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH) == calendarPV.get(Calendar.MONTH)
                && calendarNow.get(Calendar.DAY_OF_MONTH) - calendarPV.get(Calendar.DAY_OF_MONTH) < 7;
    }

    private static boolean isInAYear(final Date date) {
        Calendar calendarNow = java.util.Calendar.getInstance();
        Calendar calendarPV = java.util.Calendar.getInstance();
        calendarPV.setTime(date);
        return calendarNow.get(Calendar.YEAR) == calendarPV.get(Calendar.YEAR);
    }

    /**
     * The started service must call startForeground soon after starting; an exception here is
     * logged and rethrown so the caller still sees it.
     */
    public static void startService(final Intent serviceIntent) {
        try {
            App.getContext().startForegroundService(serviceIntent);
        } catch (Exception e)
        {
            SLog.INSTANCE.e(LogCategory.Service, "startForegroundService failed Exception", e);
            throw e;
        }
    }

    /**
     * JobIntentService expects the same jobId every time work is queued for the same service
     * class.
     */
    public static void startJobIntentService(final Context context, final Class jobIntentService, final int jobId, final Intent intent) {
        JobIntentService.enqueueWork(context, jobIntentService, jobId, intent);
    }

    public static void setMenuItemEnabled(final MenuItem item, final boolean enabled) {
        // An item without an icon is left untouched, including its enabled state.
        if (null == item || null == item.getIcon()) {
            return;
        }

        item.setEnabled(enabled);
        // mutate() gives this item its own drawable state so the alpha change does not reach other
        // users of the same icon; 77 of 255 is about 30% opacity when disabled.
        item.getIcon().mutate().setAlpha(enabled ? 255 : 77);
    }

    /**
     * Only recolours the title text; unlike setMenuItemEnabled it does not change whether the item
     * is enabled.
     */
    public static void setMenuTextEnabled(final MenuItem item, final boolean enabled) {
        if (null == item) {
            return;
        }

        final int textColor = SynoUtils.getColor(enabled ? R.color.nav_item_text : R.color.nav_home_mode_out);

        // The colour span covers the whole title, from 0 to its length, with flags 0.
        SpannableString spanString = new SpannableString(item.getTitle());
        final int start = 0;
        final int end = spanString.length();
        final int flags = 0;
        spanString.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        item.setTitle(spanString);
    }

    /**
     * Id 0 is the local host name; any other id is looked up in the CMS list, and an id not in the
     * map gives an empty string.
     */
    public static String getRecServerName(final int dsId) {
        if (LOCAL_DS_ID == dsId) {
            return SVSStringUtils.getString(R.string.localhost);
        }

        CmsModel cms = CmsListModel.getInstance().cmsMap.get(dsId);
        if (cms != null) {
            return cms.getName();
        }
        return "";
    }

    public static boolean hitTest(final View view, final int x, final int y) {
        final Rect rect = new Rect();
        // getHitRect gives the view's bounds in its parent's coordinates, so x and y must be in
        // that space too.
        view.getHitRect(rect);
        return rect.contains(x, y);
    }

    /**
     * Runs on a new background thread so the blocking wait does not hold up the caller; the result
     * only goes to the log.
     */
    public static void pingGoogleTest() {
        Thread thread = new Thread(() -> {
            Runtime runtime = Runtime.getRuntime();
            Process ipProcess = null;
            try {
                // Sends one ping (-c 1) with a ten second deadline (-w 10); exit code 0 means a
                // reply arrived.
                ipProcess = runtime.exec("/system/bin/ping -c 1 -w 10 8.8.8.8");
                int exitValue = ipProcess.waitFor();
                if (exitValue == 0) {
                    SLog.INSTANCE.d(LogCategory.Utils, "Can ping to google.", null);
                    return;
                } else {
                    SLog.INSTANCE.e(LogCategory.Utils, "exitValue: " + exitValue, null);
                }
            } catch (Exception e) {
                SLog.INSTANCE.e(LogCategory.Utils, "Ping google test Exception", e);
                e.printStackTrace();
            }
            SLog.INSTANCE.e(LogCategory.Utils, "Cannot ping to google.", null);
        });

        thread.start();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, null for null input, and the input itself if hashing fails.
     */
    public static String md5(final String str) {
        if (null == str) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            // Signum 1 makes the digest a positive number so toString(16) never adds a minus sign.
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            StringBuilder result = new StringBuilder(bigInteger.toString(16));
            // toString(16) drops leading zeros, so a digest starting with byte 0x0a would give 31
            // characters; padding restores the full 32.
            while (result.length() < 32) {
                result.insert(0, "0");
            }
            return result.toString();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Utils, "Fail to generate md5", e);

        }
        return str;
    }

    /**
     * If the URL cannot be parsed, the input is returned as is, so callers always get a string
     * back.
     */
    public static String getOriginalHost(final String url) {
        try {
            return new SynoURL(url).getOriginalHost();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Utils, "Fail to get original host Exception", e);
            return url;
        }
    }

    public static boolean hasPermission(final String permission) {
        return ContextCompat.checkSelfPermission(App.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array gives true, because there is nothing missing.
     */
    public static boolean hasPermissions(final String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty results give false; Android delivers empty arrays when a permission request is
     * cancelled, so that case is never read as granted.
     */
    public static boolean isAllPermissionGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }

        for (int grantResult: grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "serial_account" with the account in lower case, e.g. serial "S1" and account "Admin"
     * give "S1_admin", so keys do not depend on how the account name was typed.
     */
    public static String getSerialUserKey() {
        String serialUserKey = "" + SVSPrefUtils.INSTANCE.getLastLoginSerial();
        serialUserKey += "_";
        serialUserKey += SVSPrefUtils.INSTANCE.getLastLoginAccount().toLowerCase();
        return serialUserKey;
    }

    /**
     * All three conditions must hold: the user may edit cameras, the camera is in a ready state,
     * and it is not a live-only camera.
     */
    public static boolean isCameraEditable(final CamModel itemModel) {
        return BCPrivilegeManager.getUserPrivilege().getAllowCameraEdit()
                && isCameraReady(itemModel)
                && !itemModel.isLiveCam();
    }

    public static boolean isCameraReady(final CamModel itemModel) {
        // EMPTY means the newer status field has no value, so readiness falls back to the older
        // status field; otherwise transition, setting, unauthorized and deleted mean not ready and
        // every other value means ready.
        switch (itemModel.getCamStatus()) {
            case EMPTY:
                return isCameraReadyLegacy( itemModel );
            case TRANSITION:
            case SETTING:
            case UNAUTHORIZED:
            case DELETED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Same rule as isCameraReady, applied to the older status enum.
     */
    private static boolean isCameraReadyLegacy(final CamModel itemModel) {
        switch (itemModel.getStatus()) {
            case DELETED:
            case TRANSITION:
            case SETTING:
            case UNAUTHORIZED:
                return false;
            default:
                return true;
        }
    }

    public static int convertDpToPixel(final float dp) {
        // The cast truncates, e.g. 10dp at density 2.75 gives 27.5 and then 27.
        return (int) (dp * density);
    }

    public static Bitmap decodeBase64ToBitmap(final String base64Bitmap) {
        if (TextUtils.isEmpty(base64Bitmap)) {
            return null;
        }
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which is
            // caught below.
            byte[] decodedByte = Base64.decode(base64Bitmap, 0);
            if (null == decodedByte || decodedByte.length == 0) {
                return null;
            }
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // must handle null here too.
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (IllegalArgumentException e) {
            SLog.INSTANCE.e(LogCategory.Utils, "Decode base64 to bitmap Exception", e);
            return null;
        }
    }

    /**
     * Returns the part after the last '/', e.g. "a/b/clip.mp4" gives "clip.mp4"; a name with no
     * slash is logged and gives null.
     */
    public static String getRecModelFileName(final RecModel recItem) {
        int lastSlash = recItem.getFileName().lastIndexOf("/");
        String fileName = null;
        if (lastSlash < 0) {
            SLog.INSTANCE.e(LogCategory.Recordings, "Can not find filename: " + recItem.getFileName(), null);
        } else {
            fileName = recItem.getFileName().substring(lastSlash + 1);
        }
        return fileName;
    }

    public static void showMessageAndLogout(final int errorCode) {
        // While an earlier logout dialog is still showing, further calls do nothing, so repeated
        // errors do not stack dialogs.
        if (null != sslAlertDialog && sslAlertDialog.isShowing()) {
            return;
        }

        try {
            // errorCode is used as a string resource id for the message; the dialog cannot be
            // cancelled, so the only way out is OK, which dismisses it and logs out.
            sslAlertDialog = new AlertDialog.Builder(SynoUtils.getMainActivity())
                    .setCancelable(false)
                    .setTitle(R.string.error)
                    .setMessage(errorCode)
                    .setPositiveButton(
                            R.string.str_ok,
                            (di, i) -> {
                                di.dismiss();
                                BCLogoutManager.INSTANCE.logoutBeeCam();
                            }
                    )
                    .create();
            sslAlertDialog.show();
        } catch (Exception e) {
            // Creating or showing can fail, for example with no stored MainActivity; the failure
            // is only logged at debug level.
            SLog.INSTANCE.d(LogCategory.Login, "Show logout message(id="+errorCode+")", e);
        }
    }

    /**
     * The log only names the target when the intent has an explicit component.
     * FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from getting onUserLeaveHint for
     * this launch; launch errors such as no matching activity are logged and swallowed.
     */
    public static void startActivityWithFlag(final String tag, final Fragment fragment, final Intent intent) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            fragment.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Activity, "Start activity failed Exception", e);
        }
    }

    /**
     * Same as the androidx Fragment overload, for framework fragments.
     */
    public static void startActivityWithFlag(final String tag, final android.app.Fragment fragment, final Intent intent) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            fragment.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Activity, "Start activity failed Exception", e);
        }
    }

    /**
     * Same launch and logging, started from an activity.
     */
    public static void startActivityWithFlag(final String tag, final Activity activity, final Intent intent) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Activity, "Start activity failed Exception", e);
        }
    }

    public static void startActivityWithFlag(final String tag, final Context context, final Intent intent) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is added because a Context that is not an activity cannot
            // start an activity without it.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Activity, "Start activity failed Exception", e);
        }
    }

    /**
     * Same launch with a request code, so the result returns to this framework fragment; failures
     * are logged at debug level rather than error.
     */
    public static void startActivityForResultWithFlag(final String tag, final android.app.Fragment fragment, final Intent intent, final int requestCode) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            fragment.startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION), requestCode);
        } catch (Exception e) {
            SLog.INSTANCE.d(LogCategory.Activity, "Start activity for result failed Exception", e);
        }
    }

    /**
     * Result-returning launch from an androidx fragment; failures are logged as errors.
     */
    @Deprecated
    public static void startActivityForResultWithFlag(final String tag, final Fragment fragment, final Intent intent, final int requestCode) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            fragment.startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION), requestCode);
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Activity, "Start activity for result failed Exception", e);
        }
    }

    /**
     * Result-returning launch from an activity; the result returns to that activity.
     */
    @Deprecated
    public static void startActivityForResultWithFlag(final String tag, final Activity activity, final Intent intent, final int requestCode) {
        if (null != intent && null != intent.getComponent() && null != intent.getComponent().getClassName()) {
            SLog.INSTANCE.d(LogCategory.Activity, "Send intent to " + intent.getComponent().getClassName(), null);
        }
        try {
            activity.startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION), requestCode);
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Activity, "Start activity for result from fragment failed Exception", e);
        }
    }

    /**
     * Returns false in all cases.
     */
    public static boolean isChinaApk() {
        return false;
    }

    /**
     * Writes device identity, the server package version stored in preferences and this app's
     * version to the debug log, one line for each group.
     */
    public static void printEnvironmentRelatedLogs() {
        SLog.INSTANCE.d(LogCategory.Utils, "Device related: manufacturer=" + Build.MANUFACTURER + ", brand=" + Build.BRAND
                + ", product=" + Build.PRODUCT + ", model=" + Build.MODEL
                + ", device=" + Build.DEVICE, null);

        SLog.INSTANCE.d(LogCategory.Utils, "SVS version: major=" + SVSPrefUtils.INSTANCE.getSVSPkgBuildMajor()
                + ", minor=" + SVSPrefUtils.INSTANCE.getSVSPkgBuildMinor()
                + ", small=" + SVSPrefUtils.INSTANCE.getSVSPkgBuildSmall()
                + ", build version=" + SVSPrefUtils.INSTANCE.getSVSPkgBuildVersion(), null);

        SLog.INSTANCE.d(LogCategory.Utils, "BeeCamera version: " + SVSUtils.INSTANCE.getAppVersionString(), null);
    }

    /**
     * Runs the User-Agent interceptor against a stub chain and keeps the header it adds. The
     * result is "" if the interceptor never calls proceed, and null if the header is absent from
     * the request it passes on.
     */
    public static String getUserAgent()
    {
        final String[] userAgent = {""};
        UserAgentInterceptor uai = new UserAgentInterceptor();
        try {
            // A stub chain that only captures the User-Agent header added by the interceptor
            uai.intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    final HttpUrl.Builder httpBuilder = new HttpUrl.Builder().host("localhost").scheme("http");
                    return new Request.Builder().url(httpBuilder.build()).build();
                }

                @Override
                public Call call() {
                    return null;
                }

                @Override
                public Connection connection() {
                    return null;
                }

                @Override
                public int readTimeoutMillis() {
                    return 0;
                }

                @Override
                public int writeTimeoutMillis() {
                    return 0;
                }

                @Override
                public int connectTimeoutMillis() {
                    return 0;
                }

                @Override
                public Interceptor.Chain withReadTimeout(int timeout, TimeUnit timeUnit) {
                    return null;
                }

                @Override
                public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit timeUnit) {
                    return null;
                }

                @Override
                public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit timeUnit) {
                    return null;
                }

                @Override
                public Response proceed(Request request) {
                    // Captures the header and returns no response; an exception the interceptor
                    // throws on that null response is swallowed by the empty catch, and the
                    // captured value is kept.
                    userAgent[0] = request.header("User-Agent");
                    return null;
                }
            });
        } catch (Exception ignored) {}

        return userAgent[0];
    }
}
