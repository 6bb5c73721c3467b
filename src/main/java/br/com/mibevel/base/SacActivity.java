/*
 * A customer-service report form: the user picks an occurrence type from a list fetched through
 * SacService, fills description, name and email, attaches images, and sends a ClientReport. Each
 * attached image gets a row in photoListAdapter as soon as it is chosen and is uploaded at once;
 * the upload callbacks update the row that was last when that upload started and add successful
 * URLs to imageUrls, which go
 * into the report. The fields imageUri and imagePath are shared between the camera path (set
 * before the capture starts) and onActivityResult (read after it returns). Sending is held back
 * while uploads are pending, and back navigation asks for confirmation once anything has been
 * entered.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import br.com.mibevel.base.adapter.SacImageListAdapter;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.dialog.MibevelDialog;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.base.utils.FileUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.PermissionHelper;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.provider.model.ClientReport;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReportItem;
import br.com.mibevel.provider.model.SacImageItem;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.service.MibevelApplication;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.example.sacpresenter.SacCallback;
import com.example.sacpresenter.SacService;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SacActivity extends ToolbarActivityHelper {
    MibevelButton selectOccurrenceButton;
    MibevelButton attachImagesButton;
    MibevelButton sendReportButton;
    RecyclerView photoList;
    MibevelEditText descriptionText;
    MibevelEditText nameText;
    MibevelEditText emailText;
    SacImageListAdapter photoListAdapter;
    /**
     * Null until the user picks a type; validateFields refuses to send while it is null, and
     * hasChanges counts a non-null value as an edit.
     */
    ReportItem occurrenceTypeItem;
    CartManager cartManager;
    /**
     * Holds only the URLs of uploads that succeeded, appended in the upload success callback;
     * failed or pending images never appear here.
     */
    List<String> imageUrls;

    /**
     * Request codes shared by startActivityForResult, the permission request and the two result
     * callbacks, so each value must stay distinct.
     */
    private final int PICK_IMAGE = 1;
    private final int CAMERA_REQUEST_PERMISSION = 2;
    private final int PICK_OCCURENCE_TYPE = 3;
    /**
     * Compared by reference against Uri.EMPTY in onActivityResult; it is set either by
     * buildOutputUri before a camera capture or from a picked result, and neither field is cleared
     * after use.
     */
    Uri imageUri = Uri.EMPTY;
    /**
     * Path handed to uploadImage: filled by getOutputMediaFile for a camera capture or resolved
     * from the picked content URI.
     */
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sac);

        // initObjects must run before prepareViews, which attaches photoListAdapter to the
        // RecyclerView and reads it in the send handler.
        initObjects();
        bindViews();
        prepareViews();

        setTitle("SAC");
        setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled on every result, cancelled ones included, because the click handler disables
        // it to stop a second list screen from being launched.
        selectOccurrenceButton.setEnabled(true);

        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                // A gallery or file pick returns its URI in data; a camera capture with
                // EXTRA_OUTPUT usually returns no data, so the imageUri and imagePath set by
                // buildOutputUri are used instead.
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();
                    imagePath = FileUtil.getPathByURI(this, imageUri);
                }

                // The row must be added before the upload starts, since each upload takes the
                // last adapter position at its start as its row.
                if (imageUri != Uri.EMPTY) {
                    handleImageUri(imageUri);
                    uploadImage(imagePath);
                }
            }

            // The list screen returns the chosen item as JSON under "ResultKey", which is decoded
            // back into a ReportItem here.
            if (requestCode == PICK_OCCURENCE_TYPE && data != null && data.hasExtra("ResultKey")) {
                occurrenceTypeItem = new Gson().fromJson(data.getStringExtra("ResultKey"), ReportItem.class);
                selectOccurrenceButton.setText(occurrenceTypeItem.getName());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The picker opens whatever the grant results are; startImagePicker checks the permissions
        // again and includes the camera only when both are granted.
        if (requestCode == CAMERA_REQUEST_PERMISSION) {
            startImagePicker();
        }
    }

    @Override
    public void onBackPressed() {
        // When uploads are still running, hasChanges shows its own uploading dialog as a side
        // effect before the cancel dialog is shown.
        if(hasChanges()) {
            showCancelDialog();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow goes through the same unsaved-changes check as the hardware
                // back button.
                onBackPressed();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideKeyboard();
        // Pending requests queued under MibevelApplication.TAG are cancelled both here and in
        // onDestroy.
        MibevelApplication.getInstance().cancelPendingRequests(MibevelApplication.TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();

        hideKeyboard();
        MibevelApplication.getInstance().cancelPendingRequests(MibevelApplication.TAG);
    }

    /*
     *
     *  Private methods
     *
     */

    private void initObjects() {
        cartManager = new CartManager(this);
        photoListAdapter = new SacImageListAdapter();
        imageUrls = new ArrayList<>();
    }

    private void bindViews() {
        selectOccurrenceButton = (MibevelButton) findViewById(R.id.sac_select_occurrence);
        attachImagesButton = (MibevelButton) findViewById(R.id.sac_attach_images);
        photoList = (RecyclerView) findViewById(R.id.sac_image_list);
        sendReportButton = (MibevelButton) findViewById(R.id.sac_button_send);
        descriptionText = (MibevelEditText) findViewById(R.id.sac_description_text);
        nameText = (MibevelEditText) findViewById(R.id.sac_name_text);
        emailText= (MibevelEditText) findViewById(R.id.sac_email_text);
    }

    private void prepareViews() {
        int lightTextColor = ContextCompat.getColor(this, R.color.light_text);
        // The theme's primary button color becomes the background tint of all three text fields.
        ColorStateList primaryColor = ColorStateList.valueOf(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        ViewCompat.setBackgroundTintList(descriptionText, primaryColor);
        ViewCompat.setBackgroundTintList(nameText, primaryColor);
        ViewCompat.setBackgroundTintList(emailText, primaryColor);

        selectOccurrenceButton.setColor(lightTextColor);
        selectOccurrenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOccurrenceButton.setEnabled(false);
                startSelectOccurrenceActivity();
            }
        });

        attachImagesButton.setColor(lightTextColor);
        attachImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true only when both permissions are already held; otherwise the
                // request's answer arrives in onRequestPermissionsResult, which opens the picker
                // from there.
                if (checkAndRequestPermissions()) {
                    startImagePicker();
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        photoList.setLayoutManager(linearLayoutManager);
        photoList.setAdapter(photoListAdapter);
        // The list sits inside another scrolling layout, so it does not scroll on its own.
        photoList.setNestedScrollingEnabled(false);
        RecyclerView.ItemAnimator animator = photoList.getItemAnimator();
        // Change animations are turned off because every progress callback rebinds the row, which
        // would otherwise animate on each update.
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        sendReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending uploads block sending outright, while failed uploads only trigger a
                // dialog whose Send button still validates and sends, leaving out the failed
                // images since only successful URLs are in imageUrls.
                if (photoListAdapter.hasUnfinishedItems()) {
                    showHasUploadingImagesDialog();
                    return;
                }

                if (photoListAdapter.hasErrorItems()) {
                    showHasErrorImagesDialog();
                    return;
                }

                if (validateFields()) {
                    sendClientReport();
                }
            }
        });
    }

    private void sendClientReport() {
        showLoadingDialog();
        ClientReport report = new ClientReport();
        report.setDescription(descriptionText.getText().toString());
        report.setEmail(emailText.getText().toString());
        report.setName(nameText.getText().toString());
        report.setCartId(cartManager.getCartId());
        report.setDeviceId(MibevelServiceConfig.getDeviceId());
        report.setPlayerId(DeviceUtil.getDeviceInfo(this, DeviceUtil.InfoType.OneSignalPlayerId));
        // validateFields has already ensured occurrenceTypeItem is non-null before every call to
        // this method.
        report.setType(occurrenceTypeItem.getId());

        // The images list is set on the report only when at least one upload succeeded; otherwise
        // it is left unset.
        if (imageUrls.size() > 0) {
            report.setImages(imageUrls);
        }

        SacService.getInstance().createReport(report, new SacCallback.CreateReportReturn() {
            @Override
            public void returnSuccess() {
                showClientReportSendDialog();
                // The success dialog finishes the activity when it is dismissed, so the loading
                // dialog is closed right after it is shown.
                MibevelBaseActivity.dissmissLoadingDialog(SacActivity.this);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                MibevelDialog mibevelDialog = new MibevelDialog(SacActivity.this, br.com.mibevel.utils.ui.dialog.MibevelDialog.Type.ERROR);
                mibevelDialog.setTitle(R.string.sac_occurrence_error);
                mibevelDialog.show();
                MibevelBaseActivity.dissmissLoadingDialog(SacActivity.this);
            }
        });
    }

    private boolean validateFields() {
        boolean isValid = true;
        // Only the description is mandatory; name and email are never checked here.
        List<MibevelEditText> editTextList = new ArrayList<>();
        editTextList.add(descriptionText);

        for (MibevelEditText field : editTextList) {
            if (field.getText().toString().isEmpty()) {
                isValid = false;
                // setError is posted to the button's queue, so the error icon is applied on a
                // later pass of the main loop rather than during the click.
                sendReportButton.post(new Runnable() {
                    @Override
                    public void run() {
                        field.setError(getString(R.string.error_mandatory_field));
                    }
                });
            } else {
                sendReportButton.post(new Runnable() {
                    @Override
                    public void run() {
                        field.setError(null);
                    }
                });
            }
        }

        if (occurrenceTypeItem == null) {
            // A missing occurrence type is flagged by turning the select button red instead of
            // showing a field error.
            selectOccurrenceButton.setColor(getResources().getColor(R.color.red_alert));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Counts as a change: any non-empty text field, a chosen occurrence type, at least one
     * successful upload, or an upload still in progress.
     */
    private boolean hasChanges() {
        boolean hasChanges = false;
        List<MibevelEditText> editTextList = new ArrayList<>();
        editTextList.add(descriptionText);
        editTextList.add(emailText);
        editTextList.add(nameText);

        for (MibevelEditText field : editTextList) {
            if (!field.getText().toString().isEmpty()) {
                hasChanges = true;
            }
        }

        if (occurrenceTypeItem != null) {
            hasChanges = true;
        }

        if (imageUrls.size() > 0) {
            hasChanges = true;
        }

        // Side effect: the uploading dialog is shown here, so every caller that hits this case
        // also displays it.
        if (photoListAdapter.hasUnfinishedItems()) {
            showHasUploadingImagesDialog();
            hasChanges = true;
        }

        return hasChanges;
    }

    private void startSelectOccurrenceActivity() {
        SacService.getInstance().getReportTypes(new SacCallback.GetReportTypesReturn() {
            @Override
            public void returnSuccess(@NotNull ArrayList<ReportItem> reports) {
                // The fetched report types are handed to GroupedListActivity, whose selection
                // comes back under PICK_OCCURENCE_TYPE.
                Intent intent = GroupedListActivity.createFor(SacActivity.this, SacActivity.this.getString(R.string.sac_occurrence_type), reports, ReportItem.class);
                startActivityForResult(intent, PICK_OCCURENCE_TYPE);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                // A failure is only logged, so no list screen opens and no message is shown to the
                // user.
                Log.e("ClientReportError - " + error.getCode() + " " + error.getHttpCode(), error.getMessage());
                selectOccurrenceButton.post(new Runnable() {
                    @Override
                    public void run() {
                        selectOccurrenceButton.setEnabled(true);
                    }
                });
            }
        });
    }

    private void uploadImage(String pathFile) {
        // The row for this image was added just before the upload starts, so it is the last one.
        final int position = photoListAdapter.getItemCount() - 1;
        SacService.getInstance().uploadImage(pathFile, new SacCallback.UploadImageReturn() {
            @Override
            public void returnSuccess(@NotNull final String url) {
                // Every callback targets the row that was last when this upload started.
                SacImageItem sacImageItem = photoListAdapter.getSacImageAtPosition(position);
                sacImageItem.setUrl(url);
                sacImageItem.setFinished(true);

                // The URL is added to imageUrls only on success, which keeps failed images out of
                // the report.
                imageUrls.add(url);
                updateSacListImageAtPosition(position, sacImageItem);
            }

            @Override
            public void returnProgress(final int progress) {
                SacImageItem sacImageItem = photoListAdapter.getSacImageAtPosition(position);
                sacImageItem.setProgress(progress);
                updateSacListImageAtPosition(position, sacImageItem);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                SacImageItem sacImageItem = photoListAdapter.getSacImageAtPosition(position);
                sacImageItem.setFinished(true);
                sacImageItem.setWithError(true);
                updateSacListImageAtPosition(position, sacImageItem);
            }
        });
    }

    private void updateSacListImageAtPosition(final int position, final SacImageItem sacImageItem) {
        // Posting to the RecyclerView queues the adapter update on the main thread, whatever
        // thread the callback arrives on.
        photoList.post(new Runnable() {
            @Override
            public void run() {
                photoListAdapter.updateSacImageAtPosition(position, sacImageItem);
            }
        });
    }

    private void handleImageUri(Uri uri) {
        SacImageItem sacImageItem = new SacImageItem();
        sacImageItem.setPhoto(uri);
        // The row title is the file name resolved from the content URI by FileUtil.
        sacImageItem.setTitle(FileUtil.getFileNameByURI(this, uri));

        photoListAdapter.addSacImage(sacImageItem);
    }

    private void startImagePicker() {
        // ACTION_GET_CONTENT is the chooser's base target; the gallery pick and, when allowed, the
        // camera are added as initial intents.
        final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");

        final Intent pickIntentWithGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntentWithGallery.setType("image/*");

        Intent chooserIntent = Intent.createChooser(pickIntent, "Escolha uma imagem");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // EXTRA_ALLOW_MULTIPLE exists only from API 18; onActivityResult still reads just the
            // single URI from getData.
            chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        // The camera is offered only with both permissions, because the capture is written to a
        // file on external storage.
        if (PermissionHelper.checkPermission(this, Manifest.permission.CAMERA) && PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // buildOutputUri sets imageUri and imagePath as a side effect before the capture
            // starts, and onActivityResult reads them when it returns.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, buildOutputUri());
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntentWithGallery, takePhotoIntent});
        } else {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntentWithGallery});
        }

        startActivityForResult(chooserIntent, PICK_IMAGE);
    }

    private Uri buildOutputUri() {
        final File output = getOutputMediaFile();
        if (output != null) {
            // The authority, package name plus ".fileprovider", must match the FileProvider
            // declared for the app; if no file could be created, the previous imageUri is returned
            // unchanged.
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", output);
        }

        return imageUri;
    }

    private boolean checkAndRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The request code ties the user's answer back to onRequestPermissionsResult.
        return PermissionHelper.checkAndRequestMultiplePermission(this, CAMERA_REQUEST_PERMISSION, permissions);
    }

    private void showCancelDialog() {
        new MibevelAlertDialog(this, 0)
                .setMessage(R.string.sac_cancel_dialog)
                .setTitle(R.string.label_cancel)
                .setPositiveButton(R.string.label_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Exiting throws away the form, including any uploads that have already
                        // finished.
                        finish();
                    }
                })
                .setNegativeButton(R.string.label_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //NOOP
                    }
                })
                .show();
    }

    private void showHasUploadingImagesDialog() {
        new MibevelAlertDialog(this, 0)
                .setMessage(R.string.sac_has_uploading_images)
                .setTitle(R.string.sac_upload_images)
                .setPositiveButton(R.string.label_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //NOOP
                    }
                }).show();
    }

    private void showHasErrorImagesDialog() {
        new MibevelAlertDialog(this, 0)
                .setMessage(R.string.sac_has_error_images_dialog)
                .setTitle(R.string.attachments)
                .setNegativeButton(R.string.label_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //NOOP
                    }
                })
                .setPositiveButton(R.string.label_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sending after the error warning still goes through field validation
                        // first.
                        if (validateFields()) {
                            sendClientReport();
                        }
                    }
                })
                .show();
    }

    private void showClientReportSendDialog() {
        MibevelDialog mibevelDialog = new MibevelDialog(this, br.com.mibevel.utils.ui.dialog.MibevelDialog.Type.SUCCESS);
        mibevelDialog.setTitle(R.string.sac_occurrence_success);
        mibevelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Finishing on dismiss closes the form however the success dialog is closed.
                finish();
            }
        });
        mibevelDialog.show();
    }

    private void hideKeyboard() {
        Methods.hideKeyboard(this, getCurrentFocus());
    }

    private File getOutputMediaFile(){
        // Captures go to a Pictures folder in the root of external storage; if that folder is
        // missing and cannot be created, null is returned and no output file is built.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures");

        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The file name has one-second resolution, in the form IMG_yyyyMMdd_HHmmss.jpg, so two
        // captures in the same second share one path; the path is stored in imagePath for the
        // later upload.
        imagePath = mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg";
        return new File(imagePath);
    }
}
