/*
 * Checks that the score record screen titles itself with the score string and that tapping the
 * subtitle opens a dialog holding the score rule text.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScoreRecordActivityTest extends AppTestBase {

    @Test
    public void showsTheListAndOpensTheRuleFromTheSubtitle() {
        ScoreRecordActivity scores = Robolectric.buildActivity(ScoreRecordActivity.class).setup().get();
        assertEquals(app().getString(R.string.mine_score), scores.tvTitle.getText().toString());
        // The adapter exists even while empty, so the count can be asserted without a load.
        assertEquals(0, scores.getAdapter().getCount()); // nothing loads the list yet

        click(scores, R.id.tv_subtitle);
        // The latest dialog is the one the subtitle tap just showed; its message view holds the
        // rule text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.score_rule_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
