/*
 * Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView, the HTML text view library that
 * is not served on Maven Central. Written from the app's callers: a TextView used in layouts
 * (wiki page text, comments) that shows server HTML through
 * setHtmlFromString(html, new HtmlTextView.RemoteImageGetter()).
 *
 * The HTML is rendered with android.text.Html.fromHtml and its links are clickable. Images are not
 * fetched: RemoteImageGetter gives no drawable, so Html shows its own placeholder in their place.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Image getter for images named by address in the HTML. Nothing is fetched.
     */
    public static class RemoteImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    }
}
