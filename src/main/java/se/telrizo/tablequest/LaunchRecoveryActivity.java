/*
 * Shows a fallback screen when the game fails to open, building all its views in code instead of
 * from a layout resource. Callers go through start, which validates the game link and puts it,
 * with a support code, into the intent. onCreate reads both back, validates the link again and
 * builds a scrolling column of text and two buttons. Try again relaunches LauncherActivity with
 * the saved link and closes this screen. Open in Chrome sends the link to the Chrome package and
 * shows a message in place if that fails. createButton, createTextView and dp share the ink colour
 * and density scaling, so the text and buttons look alike.
 */
package se.telrizo.tablequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LaunchRecoveryActivity extends Activity {
    /**
     * Used for text, button labels and button outlines, so every element shares one dark colour.
     */
    private static final int inkColor = Color.rgb(23, 33, 28);
    /**
     * Set in onCreate from the intent and already validated; both button handlers open it.
     */
    private Uri gameUrl;

    private Button createButton(String text, int backgroundColor) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(17);
        button.setTextColor(inkColor);
        button.setAllCaps(false);
        // Sizes go through dp so heights, corner radii and margins scale with screen density.
        button.setMinHeight(dp(56));
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(14));
        background.setStroke(dp(1), inkColor);
        button.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin spaces each button from the view above it in the column.
        params.topMargin = dp(12);
        button.setLayoutParams(params);
        return button;
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels, rounding to the nearest whole pixel: 14
        // at density 2.75 gives 38.5, which rounds to 39.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    static void start(Context context, Uri gameUrl, String supportCode) {
        // NEW_TASK lets a non-activity context, such as the application context, start this
        // screen; CLEAR_TOP removes activities above an existing instance of it in the task.
        context.startActivity(new Intent(context, LaunchRecoveryActivity.class)
                .putExtra("game_url", validateGameUri(gameUrl).toString())
                .putExtra("support_code", supportCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    // Accepts only plain https links to the game's own host; anything else falls back to the default address.
    static Uri validateGameUri(Uri requested) {
        Uri configured = Uri.parse("https://play.game.example/");
        if (requested == null
                || !"https".equals(requested.getScheme())
                || !configured.getHost().equals(requested.getHost())
                || requested.getPort() != -1
                || requested.getUserInfo() != null) {
            return configured;
        }
        return requested;
    }

    private TextView createTextView(String text, int size, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(inkColor);
        textView.setTextSize(size);
        textView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        textView.setPadding(0, dp(10), 0, dp(10));
        return textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra("game_url");
        // Validated again because the extra is read from whatever intent started the activity, not
        // only from start; a missing extra means the default address.
        gameUrl = validateGameUri(Uri.parse(start == null
                ? "https://play.game.example/"
                : start));
        setTitle("TableQuest");

        ScrollView root = new ScrollView(this);
        // Filling the viewport lets the vertically centred column use the full screen height when
        // its content is shorter than the screen.
        root.setFillViewport(true);
        root.setBackgroundColor(Color.rgb(248, 249, 243));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(dp(28), dp(52), dp(28), dp(36));
        root.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The glyph gets a content description so accessibility services read the app name instead
        // of the symbol.
        TextView icon = createTextView("×", 64, true);
        icon.setContentDescription("TableQuest");
        content.addView(icon);
        content.addView(createTextView("Let’s get you back\nto the arena.", 30, true));
        content.addView(createTextView(
                "TableQuest couldn’t finish opening. Check your connection and try again, or play in Chrome.",
                18, false));
        content.addView(createTextView(
                "Log in with your usual TableQuest account to find your saved player and progress.", 16, false));

        Button retry = createButton("Try again", Color.rgb(201, 243, 92));
        retry.setOnClickListener(view -> {
            // Relaunches the normal launcher with the validated link as its data; this screen then
            // finishes.
            startActivity(new Intent(this, LauncherActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(gameUrl)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        content.addView(retry);

        Button chrome = createButton("Open in Chrome",
                Color.rgb(228, 223, 252));
        // Starts empty and shows text only after a failed Chrome launch; it sits directly below
        // the Chrome button.
        TextView chromeStatus = createTextView("", 15, false);
        chrome.setOnClickListener(view -> {
            try {
                // Pinned to the Chrome package, so no other browser handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, gameUrl)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setPackage("com.android.chrome"));
                finish();
            } catch (RuntimeException error) {
                chromeStatus.setText(
                        "Chrome couldn’t open. Please enable or update Chrome, then try again.");
            }
        });
        content.addView(chrome);
        content.addView(chromeStatus);

        String supportCode = getIntent().getStringExtra("support_code");
        // Falls back to TQ-OPEN when the activity was started without a support code.
        content.addView(createTextView("TableQuest 1.0.2 · Support code: "
                + (supportCode == null ? "TQ-OPEN" : supportCode), 13, false));
        setContentView(root);
    }
}
