/*
 * Shows up to three text segments (prefix, content and suffix) in one TextView, each with its own
 * color, background, size, style, strikethrough and underline. The constructor reads every setting
 * from XML attributes, falling back to the view's current text color and size, no background,
 * normal style and no decorations. updateUI then rebuilds the styled text from all fields and
 * passes it to setText. Every setter changes one field and calls updateUI, so changes show at once
 * and are not batched.
 */
package com.norvatra.altitude.gauge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvatra.altitude.gauge.R;

@SuppressLint("AppCompatCustomView")
public class MultipleTextView extends TextView
{
    /**
     * A null or empty string leaves that segment out of the text entirely, along with all its
     * styling.
     */
    private String prefixText, contentText, suffixText;
    private int prefixTextColor, contentTextColor, suffixTextColor;
    /**
     * A value of 0 is a fully transparent color, so the background span draws nothing unless a
     * color is set.
     */
    private int prefixBgColor, contentBgColor, suffixBgColor;
    /**
     * Sizes are in pixels, because getDimension converts XML units such as sp and dp to pixels.
     */
    private float prefixTextSize, contentTextSize, suffixTextSize;
    /**
     * Holds Typeface style constants such as Typeface.NORMAL, passed unchanged to StyleSpan.
     */
    private int prefixTextStyle, contentTextStyle, suffixTextStyle;
    private boolean prefixTextStrikethrough, contentTextStrikethrough, suffixTextStrikethrough;
    private boolean prefixTextUnderline, contentTextUnderline, suffixTextUnderline;

    /**
     * Holds a new builder on each call to updateUI.
     */
    private SpannableStringBuilder builder;
    /**
     * Holds the foreground span of the last segment built and is replaced each time a segment is
     * built.
     */
    private ForegroundColorSpan colorSpan;

    public MultipleTextView(Context context)
    {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * The recycle call below must come after the last attribute read, and updateUI must come last
     * so the fields are filled before the text is built.
     */
    public MultipleTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextView);

        prefixText = a.getString(R.styleable.MultipleTextView_prefixText);
        contentText = a.getString(R.styleable.MultipleTextView_contentText);
        suffixText = a.getString(R.styleable.MultipleTextView_suffixText);

        // getCurrentTextColor and getTextSize already reflect the TextView style from super, so
        // missing segment attributes inherit the view's normal look.
        prefixTextColor = a.getColor(R.styleable.MultipleTextView_prefixTextColor, getCurrentTextColor());
        contentTextColor = a.getColor(R.styleable.MultipleTextView_contentTextColor, getCurrentTextColor());
        suffixTextColor = a.getColor(R.styleable.MultipleTextView_suffixTextColor, getCurrentTextColor());

        prefixBgColor = a.getColor(R.styleable.MultipleTextView_prefixBgColor, 0);
        contentBgColor = a.getColor(R.styleable.MultipleTextView_contentBgColor, 0);
        suffixBgColor = a.getColor(R.styleable.MultipleTextView_suffixBgColor, 0);

        prefixTextSize = a.getDimension(R.styleable.MultipleTextView_prefixTextSize, getTextSize());
        contentTextSize = a.getDimension(R.styleable.MultipleTextView_contentTextSize, getTextSize());
        suffixTextSize = a.getDimension(R.styleable.MultipleTextView_suffixTextSize, getTextSize());

        prefixTextStyle = a.getInt(R.styleable.MultipleTextView_prefixTextStyle, Typeface.NORMAL);
        contentTextStyle = a.getInt(R.styleable.MultipleTextView_contentTextStyle, Typeface.NORMAL);
        suffixTextStyle = a.getInt(R.styleable.MultipleTextView_suffixTextStyle, Typeface.NORMAL);

        prefixTextStrikethrough = a.getBoolean(R.styleable.MultipleTextView_prefixTextStrikethrough, false);
        contentTextStrikethrough = a.getBoolean(R.styleable.MultipleTextView_contentTextStrikethrough, false);
        suffixTextStrikethrough = a.getBoolean(R.styleable.MultipleTextView_suffixTextStrikethrough, false);

        prefixTextUnderline = a.getBoolean(R.styleable.MultipleTextView_prefixTextUnderline, false);
        contentTextUnderline = a.getBoolean(R.styleable.MultipleTextView_contentTextUnderline, false);
        suffixTextUnderline = a.getBoolean(R.styleable.MultipleTextView_suffixTextUnderline, false);

        a.recycle();

        updateUI();
    }

    /**
     * Each non-empty segment is styled on its own SpannableString and appended in the order
     * prefix, content, suffix. Span offsets are therefore always relative to that segment, so the
     * spans of different segments never overlap.
     */
    private void updateUI()
    {
        builder = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(prefixText))
        {
            SpannableString prefixSpan = new SpannableString(prefixText);
            colorSpan = new ForegroundColorSpan(prefixTextColor);
            // The color span is inclusive at both ends, while the other spans are exclusive.
            prefixSpan.setSpan(colorSpan, 0, prefixText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            prefixSpan.setSpan(new BackgroundColorSpan(prefixBgColor), 0, prefixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The cast truncates the size, so 15.6 px becomes 15. AbsoluteSizeSpan with one
            // argument reads the value as pixels.
            prefixSpan.setSpan(new AbsoluteSizeSpan((int) (prefixTextSize)), 0, prefixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prefixSpan.setSpan(new StyleSpan(prefixTextStyle), 0, prefixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When the flag is false, the span covers characters 0 to 0, so it applies to no text
            // and nothing is drawn. When true, it covers the whole segment.
            prefixSpan.setSpan(new StrikethroughSpan(), 0, prefixTextStrikethrough ? prefixText.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prefixSpan.setSpan(new UnderlineSpan(), 0, prefixTextUnderline ? prefixText.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(prefixSpan);
        }

        if(!TextUtils.isEmpty(contentText))
        {
            SpannableString contentSpan = new SpannableString(contentText);
            colorSpan = new ForegroundColorSpan(contentTextColor);
            contentSpan.setSpan(colorSpan, 0, contentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentSpan.setSpan(new BackgroundColorSpan(contentBgColor), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new AbsoluteSizeSpan((int) (contentTextSize)), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new StyleSpan(contentTextStyle), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new StrikethroughSpan(), 0, contentTextStrikethrough ? contentText.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new UnderlineSpan(), 0, contentTextUnderline ? contentText.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(contentSpan);
        }

        if(!TextUtils.isEmpty(suffixText))
        {
            SpannableString suffixSpan = new SpannableString(suffixText);
            colorSpan = new ForegroundColorSpan(suffixTextColor);
            suffixSpan.setSpan(colorSpan, 0, suffixText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            suffixSpan.setSpan(new BackgroundColorSpan(suffixBgColor), 0, suffixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            suffixSpan.setSpan(new AbsoluteSizeSpan((int) (suffixTextSize)), 0, suffixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            suffixSpan.setSpan(new StyleSpan(suffixTextStyle), 0, suffixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            suffixSpan.setSpan(new StrikethroughSpan(), 0, suffixTextStrikethrough ? suffixText.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            suffixSpan.setSpan(new UnderlineSpan(), 0, suffixTextUnderline ? suffixText.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(suffixSpan);
        }
        // The text is set once, after all three segments are appended.
        setText(builder);
        builder.clear();
    }

    public String getContentText()
    {
        return contentText;
    }

    public String getPrefixText()
    {
        return prefixText;
    }

    public String getSuffixText()
    {
        return suffixText;
    }

    public void setContentBgColor(int contentBgColor)
    {
        this.contentBgColor = contentBgColor;
        updateUI();
    }

    public void setContentText(String contentText)
    {
        this.contentText = contentText;
        updateUI();
    }

    public void setContentTextColor(int contentTextColor)
    {
        this.contentTextColor = contentTextColor;
        updateUI();
    }

    /**
     * The int argument is stored in a float field and read as pixels, the same unit used in the
     * constructor.
     */
    public void setContentTextSize(int contentTextSize)
    {
        this.contentTextSize = contentTextSize;
        updateUI();
    }

    public void setContentTextStrikethrough(boolean contentTextStrikethrough)
    {
        this.contentTextStrikethrough = contentTextStrikethrough;
        updateUI();
    }

    public void setContentTextStyle(int contentTextStyle)
    {
        this.contentTextStyle = contentTextStyle;
        updateUI();
    }

    public void setContentTextUnderline(boolean contentTextUnderline)
    {
        this.contentTextUnderline = contentTextUnderline;
        updateUI();
    }

    public void setPrefixBgColor(int prefixBgColor) {
        this.prefixBgColor = prefixBgColor;
        updateUI();
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        updateUI();
    }

    public void setPrefixTextColor(int prefixTextColor) {
        this.prefixTextColor = prefixTextColor;
        updateUI();
    }

    public void setPrefixTextSize(int prefixTextSize) {
        this.prefixTextSize = prefixTextSize;
        updateUI();
    }

    public void setPrefixTextStrikethrough(boolean prefixTextStrikethrough) {
        this.prefixTextStrikethrough = prefixTextStrikethrough;
        updateUI();
    }

    public void setPrefixTextStyle(int prefixTextStyle) {
        this.prefixTextStyle = prefixTextStyle;
        updateUI();
    }

    public void setPrefixTextUnderline(boolean prefixTextUnderline) {
        this.prefixTextUnderline = prefixTextUnderline;
        updateUI();
    }

    public void setSuffixBgColor(int suffixBgColor) {
        this.suffixBgColor = suffixBgColor;
        updateUI();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        updateUI();
    }

    public void setSuffixTextColor(int suffixTextColor) {
        this.suffixTextColor = suffixTextColor;
        updateUI();
    }

    public void setSuffixTextSize(int suffixTextSize) {
        this.suffixTextSize = suffixTextSize;
        updateUI();
    }

    public void setSuffixTextStrikethrough(boolean suffixTextStrikethrough) {
        this.suffixTextStrikethrough = suffixTextStrikethrough;
        updateUI();
    }

    public void setSuffixTextStyle(int suffixTextStyle) {
        this.suffixTextStyle = suffixTextStyle;
        updateUI();
    }

    public void setSuffixTextUnderline(boolean suffixTextUnderline) {
        this.suffixTextUnderline = suffixTextUnderline;
        updateUI();
    }
}
