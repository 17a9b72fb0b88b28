package com.zenrodor.formhabit.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ClickableText;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.receiver.AlarmReceiver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Text spans, the password and verify-code codings, the phone check, the habit alarms and the
 * app exit.
 */
public class SpanUtils {

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The login password as sent to the server: the lower-case hex MD5 of its UTF-8 bytes. */
    public static String encrypt(String text) {
        try {
            // MD5 and UTF-8 are always present on the platform, so the catches below only wrap
            // them as unchecked. Null text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0 to 255, so each byte becomes two hex digits, 32 characters in
                // all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The coding of verify codes (the server sends the code in this form) and of a reset
     * password: Base64 of the UTF-8 bytes, without line breaks.
     */
    public static String encode(String text) {
        try {
            // NO_WRAP leaves out the line break that default Base64 inserts every 76 characters.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isValidPhone(String phone) {
        // Null gives false. The anchors require the whole string to match, so spaces or a +86
        // prefix fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Asks every open screen to finish (each BaseActivity listens for this broadcast). */
    public static void exitApp(Context context) {
        Intent intent = new Intent(AppConfig.finishAction);
        // Only this app's receivers get the broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Shows the text in bold and in the highlight colour. */
    public static void setSpanText(TextView textView, String text, Resources resources) {
        // Null text is shown as empty.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(resources.getColor(R.color.span_text_color)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * Colours the first occurrence of part in text; with a positive size (pixels) it is also
     * drawn at that size, -1 keeps the text size.
     */
    public static SpannableStringBuilder highlight(String text, String part, int color, int size) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // An empty part would match at 0 with no length, so it is skipped. Only the first
        // occurrence is coloured.
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            int end = start + part.length();
            sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (size > 0) {
                // AbsoluteSizeSpan with an int takes pixels, not sp.
                sb.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * Joins the pieces into the view's text. A piece with a listener is clickable, a piece with a
     * colour is coloured; a piece with neither is plain text.
     */
    public static void setClickableTexts(Context context, TextView textView, ArrayList<ClickableText> texts) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean clickable = false;
        for (ClickableText text : texts) {
            int start = sb.length();
            // A null piece adds nothing, but a zero-length span is still attached when it has a
            // listener.
            sb.append(text.getmText() == null ? "" : text.getmText());
            int end = sb.length();
            if (text.getmListener() != null) {
                sb.setSpan(new TextClickSpan(text.getmListener(), text.getmTextColor()), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = true;
            } else if (text.getmTextColor() != 0) {
                sb.setSpan(new ForegroundColorSpan(text.getmTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(sb);
        if (clickable) {
            // Without LinkMovementMethod, ClickableSpan never receives touches.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** A clickable piece: hands the click to the piece's listener, drawn in its colour, not underlined. */
    static class TextClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;
        private final int color;

        TextClickSpan(View.OnClickListener listener, int color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // super applies the link colour and underline, and both are overridden below.
            super.updateDrawState(paint);
            if (color != 0) {
                paint.setColor(color);
            }
            paint.setUnderlineText(false);
        }
    }

    /**
     * Arms the reminder alarm of a habit: at triggerAtMillis AlarmReceiver gets the habit id in
     * the "habit_id" extra. The habit id is the request code, so each habit has one alarm and a
     * new time replaces the old one.
     */
    public static void scheduleAlarm(Context context, long triggerAtMillis, int habitId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires once. From API 19, set may be delayed by the system to batch alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent(context, habitId));
    }

    /** Cancels the reminder alarm of a habit. */
    public static void cancelAlarm(Context context, int habitId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context, habitId);
        // Cancels the armed alarm, then the PendingIntent itself, so a later lookup does not find
        // a stale one.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static PendingIntent alarmIntent(Context context, int habitId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("habit_id", habitId);
        // Extras do not make intents distinct, so the request code keeps one PendingIntent per
        // habit. FLAG_UPDATE_CURRENT keeps it and replaces its extras.
        return PendingIntent.getBroadcast(context, habitId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
