/*
 * Runs the about screen: a toolbar whose navigation icon goes back, an icon picked by API level,
 * and the app's version name, which is hidden when it cannot be read. onClick routes taps by view
 * id. The rate entries open the store page for this package, share sends a plain-text chooser, and
 * a community link opens in a viewer. The contact, bug and feedback entries all go through
 * showFeedbackDialog, which sets a subject and texts per mode and, on Send Mail, hands the typed
 * text to the Gmail app as an email.
 */
package com.zenlavex.hdvideoplayer.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hdvideoplayer.latestvideo.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView versionText;

    /**
     * The modes of showFeedbackDialog; any other value keeps the fallback subject and the layout's
     * default texts.
     */
    private final int contactMode = 0;
    private final int reportBugMode = 1;
    private final int feedbackMode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.about);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> goBack(view));

        AppCompatImageView iconView = findViewById(R.id.material_design_icon);
        // Vector drawables are supported natively from Lollipop (API 21), so older devices get the
        // raster copy of the same icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setImageResource(R.drawable.rateus_icons);
        } else {
            iconView.setImageResource(R.drawable.rateus_icons_not_vector);
        }

        versionText = findViewById(R.id.tvAppVersion);
        // Looking up this app's own package info can throw; any exception hides the version line
        // rather than failing onCreate.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version " + version);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }
    }

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Every branch returns at once, so only one action runs per tap; ids not listed here do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String string;
        switch (id) {
            case R.id.contact_us:
                showFeedbackDialog(contactMode);
                return;
            case R.id.feedback_feature:
                showFeedbackDialog(feedbackMode);
                return;
            case R.id.rateUs:
            case R.id.rateus_card:
                // The store URL is the details page for this app's own package name; if no app can
                // open it, startActivity throws and the catch drops the tap silently.
                try {
                    string = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(string));
                    startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case R.id.report_bug:
                showFeedbackDialog(reportBugMode);
                return;
            case R.id.shareApp:
                // ShareCompat assembles the intent: SEND with the text, as no stream is added
                ShareCompat.IntentBuilder shareBuilder = ShareCompat.IntentBuilder.from(this);
                shareBuilder.setType("text/plain");
                // The app_share string is a format that takes the package name as its argument.
                string = String.format(getString(R.string.app_share), getPackageName());
                shareBuilder.setText(string);
                Intent shareIntent = shareBuilder.getIntent();
                // The chooser is shown only when some activity accepts a plain-text SEND;
                // otherwise the tap does nothing.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_share)));
                }
                return;
            case R.id.app_google_plus:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://plus.google.com/u/0/communities/100000000000000000000"));
                // NEW_TASK starts the viewer in a task of its own; unlike the rate branch, this
                // startActivity is not wrapped in a try.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                return;
            default:
                return;
        }
    }

    /**
     * Builds and shows a dialog from the feedback_dialog layout; mode only changes the subject
     * line, title and description, while the send and cancel handling is the same for every mode.
     */
    private void showFeedbackDialog(int mode) {
        String subject="Contact us"+getString(R.string.app_name);
        View contentView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null, false);
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(this);
        TextView tvGeneral = contentView.findViewById(R.id.tvGeneral);
        TextView desc = contentView.findViewById(R.id.txt_desc);
        EditText edFeedbackDetails = contentView.findViewById(R.id.edFeedbackDetails);

        switch (mode) {
            case contactMode:
                subject = "Contact us : " + getString(R.string.app_name);
                tvGeneral.setText(R.string.contact_us);
                desc.setText(R.string.contact_us_desc);
                break;
            case reportBugMode:
                subject = "Report Bug : " + getString(R.string.app_name);
                tvGeneral.setText(R.string.report_bug);
                desc.setText(R.string.report_bug_desc);
                break;
            case feedbackMode:
                subject = "Feedback & Feature : " + getString(R.string.app_name);
                tvGeneral.setText(R.string.feedback_feature);
                desc.setText(R.string.feedback_feature_desc);
                break;
        }
        // The positive-button lambda can capture only effectively final locals, and subject is
        // reassigned in the switch, so a final copy is taken.
        final String finalSubject = subject;
        materialDialogBuilder.customView(contentView, false)
                .positiveText("Send Mail").positiveColor(ContextCompat.getColor(this, R.color.colorAccent))
                .negativeText("Cancel").negativeColor(ContextCompat.getColor(this, R.color.black))
                .onPositive((dialog, which) -> {
                    String contents = edFeedbackDetails.getText().toString();
                    // Blank input never sends mail; it shows a toast instead.
                    if (!TextUtils.isEmpty(contents)) {
                        try {
                            Intent i = new Intent(android.content.Intent.ACTION_SEND);
                            i.putExtra(android.content.Intent.EXTRA_SUBJECT, finalSubject);
                            i.putExtra(android.content.Intent.EXTRA_TEXT, contents);
                            try {
                                // The recipient comes from the contactus_email resource and must
                                // be a String array for EXTRA_EMAIL; setPackage pins the intent to
                                // the Gmail app, so if that app is missing startActivity throws
                                // and the outer catch swallows it.
                                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contactus_email)});
                                i.setType("message/rfc822");
                                i.setPackage("com.google.android.gm");
                            } catch (Exception ignored) {

                            }
                            startActivity(i);
                            // The dialog is dismissed here only after startActivity succeeded, so
                            // a failed send skips this line.
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(this, "Please enter something.", Toast.LENGTH_SHORT).show();
                    }
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                });
        materialDialogBuilder.show();
    }
}
