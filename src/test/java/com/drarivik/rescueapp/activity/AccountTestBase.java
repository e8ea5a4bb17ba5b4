package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import app.network.ApiUrls;

import java.util.Map;

/** Helpers for the account screens: typing into fields, SMS codes and the agreement links. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * Sets the text directly rather than typing keys; any text watchers on the field still fire.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the phone, taps "get code" and waits for the countdown; returns the code the server sent. */
    static String getCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        click(a, R.id.tv_get_cap);
        TextView button = a.findViewById(R.id.tv_get_cap);
        // "59S" is the countdown's first visible state, so the code request has returned before
        // the toast and the sent code are read.
        waitUntil(() -> "59S".equals(button.getText().toString()));
        assertEquals("操作成功", toast());
        return server.smsCode(phone);
    }

    /** Taps each link in the text: each must cover its document's name and open that document. */
    static void assertLinks(Activity a, TextView view) {
        // A link's text must equal one of these keys exactly; any other text looks up null and
        // fails the URL check.
        Map<String, String> docs = Map.of("用户协议", ApiUrls.serviceAgreementUrl, "隐私政策", ApiUrls.privacyPolicyUrl);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links, one per document.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(view);
            // Each tap must start its own agreement screen; taking it here leaves the next tap's
            // screen for the next pass.
            UserAgreeActivity doc = nextActivity(a, UserAgreeActivity.class);
            assertEquals(word, docs.get(word), shadowOf(doc.webMain).getLastLoadedUrl());
        }
    }
}
