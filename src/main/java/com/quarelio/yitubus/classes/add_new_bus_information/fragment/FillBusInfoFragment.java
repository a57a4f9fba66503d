/*
 * Collects a new bus's details in a form, lets the user pick photos (and crop one of them), then
 * checks the fields and posts them with the images as Base64 JPEG strings. Every click on the five
 * images or the finish button goes through onViewClick. That method first makes sure storage read
 * permission is granted; if not, it asks for it, and onRequestPermissionsResult replays the same
 * click after a grant. Each image click opens a one-photo picker whose result comes back to
 * onActivityResult under its own request code. requestView carries the view that started the flow,
 * so a crop result can be routed back to it. Views must be bound and AfterViews run before any
 * click, since the photo array and crop destination are filled there.
 */
package com.quarelio.yitubus.classes.add_new_bus_information.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.BusInfoDO;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity;
import com.quarelio.yitubus.classes.base.BaseFragment;
import com.quarelio.yitubus.utils.Base64;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.net.FJsonHttpResponesHandler;
import lanvozo.cn.library.photopicker.utils.PhotoPickerIntent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@EFragment(R.layout.fragment_fill_businfo)
public class FillBusInfoFragment extends BaseFragment {
    @ViewById(R.id.ivBusDrivenLicense)
    ImageView ivBusDrivenLicense;
    @ViewById(R.id.ivBusOperLicense)
    ImageView ivBusOperLicense;
    @ViewById(R.id.ivBusphotoOne)
    ImageView ivBusphotoOne;
    @ViewById(R.id.ivBusphotoTwo)
    ImageView ivBusphotoTwo;
    @ViewById(R.id.ivBusphotoThree)
    ImageView ivBusphotoThree;
    @ViewById(R.id.btnFinish)
    Button btnFinish;
    @ViewById(R.id.edBusType)
    EditText edBusType;
    @ViewById(R.id.edRestCarNumber)
    EditText edRestCarNumber;
    @ViewById(R.id.spProvinceSpinner)
    MaterialSpinner spProvinceSpinner;
    @ViewById(R.id.edBusGetLicenseDate)
    EditText edBusGetLicenseDate;
    @ViewById(R.id.edBusActSeat)
    EditText edBusActSeat;

    /**
     * Fixed file in the app cache where UCrop writes the cropped image, so each crop overwrites
     * the same file. It is set in AfterViews and stays null until then.
     */
    private Uri mDestinationUri;
    /**
     * Last clicked view, replayed after a permission grant and used to decide which image gets a
     * crop result. A later click replaces it, so it only ever tracks one pending flow.
     */
    private View requestView = null;
    /**
     * Province prefix sent with the plate. It starts as the spinner's first item, so it is valid
     * even if the user never touches the spinner.
     */
    private String selectedProvince = "浙";

    private static final String SAMPLE_CROPPED_IMAGE_NAME = "YtbusCropImage.jpeg";
    /**
     * These five codes share one switch with UCrop.REQUEST_CROP in onActivityResult, so their
     * values must stay distinct from it and from each other.
     */
    private static final int BUSDRIVEN_LICENSE_REQUEST = 0x01;
    private static final int BUSOPER_LICENSE_REQUEST = 0x02;
    private static final int BUSPHOTO_ONE_REQUEST = 0x03;
    private static final int BUSPHOTO_TWO_REQUEST = 0x04;
    private static final int BUSPHOTO_THREE_REQUEST = 0x05;

    /**
     * Optional bus photos in display order; validateParams walks it to number only the filled
     * slots.
     */
    private ImageView[] otherBusPhoto = new ImageView[3];


    @AfterViews
    void AfterViews() {
        // Uses the activity's cache directory, so the fragment must be attached when this runs.
        mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));

        //Add data for spinner
        spProvinceSpinner.setItems("浙", "京", "津", "沪", "苏", "鲁", "皖", "豫", "赣", "粤");
        // Keeps selectedProvince in step with the spinner; the item string itself is what gets
        // sent.
        spProvinceSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                FillBusInfoFragment.this.selectedProvince = item;
            }
        });

        // These slots are filled only here, so validateParams must not run before AfterViews or it
        // would read null entries.
        otherBusPhoto[0] = ivBusphotoOne;
        otherBusPhoto[1] = ivBusphotoTwo;
        otherBusPhoto[2] = ivBusphotoThree;
    }

    @Click({R.id.ivBusDrivenLicense, R.id.ivBusOperLicense, R.id.ivBusphotoOne, R.id.ivBusphotoTwo, R.id.ivBusphotoThree, R.id.btnFinish})
    void onViewClick(View view) {
        // The permission check guards every click, the finish button included, so validation also
        // waits on the grant. Without it, the click is parked in requestView and replayed later
        // under request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale), 101);
            requestView = view;
        } else {
            switch (view.getId()) {
                case R.id.btnFinish:
                    validateParams();
                    break;
                case R.id.ivBusDrivenLicense: {
                    // Recorded so the crop result can tell which license image to fill.
                    requestView = view;
                    PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                    // One photo only, so onActivityResult can read index 0 of the returned list.
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, BUSDRIVEN_LICENSE_REQUEST);
                    break;
                }
                case R.id.ivBusOperLicense: {
                    requestView = view;
                    PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, BUSOPER_LICENSE_REQUEST);
                    break;
                }
                case R.id.ivBusphotoOne: {
                    requestView = view;
                    PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, BUSPHOTO_ONE_REQUEST);
                    break;
                }
                case R.id.ivBusphotoTwo: {
                    requestView = view;
                    PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, BUSPHOTO_TWO_REQUEST);
                    break;
                }
                case R.id.ivBusphotoThree: {
                    requestView = view;
                    PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, BUSPHOTO_THREE_REQUEST);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the code passed in onViewClick; other codes go to the base class. A denial
            // or an empty result drops the saved click without any message.
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestView != null) {
                        // Replays the original click; the permission now passes, so it reaches the
                        // switch.
                        onViewClick(requestView);
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void startCropActivity(@NonNull Uri uri) {
        // The crop is capped at 400 by 250 pixels and saved as JPEG at quality 70 to
        // mDestinationUri.
        UCrop uCrop = UCrop.of(uri, mDestinationUri).withMaxResultSize(400, 250);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(70);
        // Passing the fragment routes the result back to this fragment's onActivityResult under
        // UCrop.REQUEST_CROP.
        uCrop.withOptions(options).start(getActivity(), FillBusInfoFragment.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the images as they were.
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri;
            switch (requestCode) {
                case BUSDRIVEN_LICENSE_REQUEST: {
                    // Path of the single picked photo from the picker's SELECTED_PHOTOS list.
                    String photos = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    resultUri = Uri.fromFile(new File(photos));
                    if (resultUri != null) {
                        // Only the driving license goes through cropping; its image is set when
                        // the crop returns.
                        startCropActivity(resultUri);
                    }
                    break;
                }
                case UCrop.REQUEST_CROP: {
                    resultUri = UCrop.getOutput(data);

                    // requestView tells which image started the crop; for any other view the
                    // result is ignored.
                    if (requestView.getId() == R.id.ivBusDrivenLicense) {
                        // Clearing first resets the view's remembered URI, so setting the same
                        // crop-file URI again still reloads the picture.
                        ivBusDrivenLicense.setImageResource(0);
                        ivBusDrivenLicense.setImageURI(resultUri);
                    } else if (requestView.getId() == R.id.ivBusOperLicense) {
                        ivBusOperLicense.setImageResource(0);
                        ivBusOperLicense.setImageURI(resultUri);
                    }
                    break;
                }
                case BUSOPER_LICENSE_REQUEST: {
                    String photos = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    resultUri = Uri.fromFile(new File(photos));

                    // The non-cropped images load straight from the picked file through Glide.
                    // They are center-cropped, a 10% thumbnail shows first, and the background
                    // drawable is used while loading or on error.
                    Glide.with(getActivity()).load(resultUri).centerCrop().thumbnail(0.1f).placeholder(R.drawable.add_bus_licens_bg).error(R.drawable.add_bus_licens_bg).into(ivBusOperLicense);
                    break;
                }
                case BUSPHOTO_ONE_REQUEST: {
                    String photos = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    resultUri = Uri.fromFile(new File(photos));

                    Glide.with(getActivity()).load(resultUri).centerCrop().thumbnail(0.1f).placeholder(R.drawable.add_bus_photo_bg).error(R.drawable.add_bus_photo_bg).into(ivBusphotoOne);
                    break;
                }
                case BUSPHOTO_TWO_REQUEST: {
                    String photos = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    resultUri = Uri.fromFile(new File(photos));

                    Glide.with(getActivity()).load(resultUri).centerCrop().thumbnail(0.1f).placeholder(R.drawable.add_bus_photo_bg).error(R.drawable.add_bus_photo_bg).into(ivBusphotoTwo);
                    break;
                }
                case BUSPHOTO_THREE_REQUEST: {
                    String photos = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    resultUri = Uri.fromFile(new File(photos));

                    Glide.with(getActivity()).load(resultUri).centerCrop().thumbnail(0.1f).placeholder(R.drawable.add_bus_photo_bg).error(R.drawable.add_bus_photo_bg).into(ivBusphotoThree);
                    break;
                }
            }
        }
    }

    /**
     * Posts the field map to the add-bus endpoint behind a waiting dialog that onFinish closes. On
     * success the host must be AddNewBusInformationActivity, or the cast fails; it then switches
     * away with the FILLBUSINFO code.
     */
    private void getSubmitBusInfo(Map<String, Object> data) {
        startWaitingDialog("提交信息中...");

        FAppHttpClient.post(getActivity(), ApiConstance.kApiAddBusInfo, data, new FJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_LONG).show();
                ((AddNewBusInformationActivity) getActivity()).switchToResult(AddNewBusInformationActivity.FILLBUSINFO);
            }

            @Override
            public void onRequestDeny(String ErrorMessage) {
                super.onRequestDeny(ErrorMessage);
                // Shows the server's own denial message, while network failures get the fixed
                // network-error text instead.
                Toast.makeText(getActivity(), ErrorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(getActivity(), ApiConstance.kApiNetwordError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);
    }

    /**
     * Checks the fields in order and stops at the first bad one, shaking it and showing a toast;
     * only when all pass does it build and send the request. Bus type, a six-character plate, a
     * registration date, a numeric seat count and the driving license image are required. The
     * operating license and bus photos are optional.
     */
    private void validateParams() {
        if (StringUtils.isBlank(edBusType.getText().toString())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(edBusType);
            Toast.makeText(getActivity(), "请输入巴士类型", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(edRestCarNumber.getText().toString()) || edRestCarNumber.getText().toString().length() != 6) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(edRestCarNumber);
            Toast.makeText(getActivity(), "请输入正确车牌号码", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(edBusGetLicenseDate.getText().toString())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(edBusGetLicenseDate);
            Toast.makeText(getActivity(), "请输入上牌日期", Toast.LENGTH_SHORT).show();
        } else if (!edBusActSeat.getText().toString().matches("\\d{1,9}")) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(edBusActSeat);
            Toast.makeText(getActivity(), "请输入巴士座位数", Toast.LENGTH_SHORT).show();
        } else if (ivBusDrivenLicense.getDrawable() == null) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(ivBusDrivenLicense);
            Toast.makeText(getActivity(), "请选择车辆行驶证", Toast.LENGTH_SHORT).show();
        } else {
            BusInfoDO busInfoDO = new BusInfoDO();

            busInfoDO.setBrand(edBusType.getText().toString());
            busInfoDO.setProvince(selectedProvince);
            busInfoDO.setNumber(edRestCarNumber.getText().toString());
            busInfoDO.setReg_date(edBusGetLicenseDate.getText().toString());
            // The seat count was checked above to be 1 to 9 digits, which parseInt always reads.
            busInfoDO.setHead_count(Integer.parseInt(edBusActSeat.getText().toString()));
            busInfoDO.setLicensed_card(getBase64ImageData(ivBusDrivenLicense));
            if (ivBusOperLicense.getDrawable() != null) {
                busInfoDO.setCertificate_card(getBase64ImageData(ivBusOperLicense));
            }

            // Capacity 11 with load factor 1 fits the most keys added below without rehashing: six
            // fixed fields, the certificate, three photos and the photo count.
            Map<String, Object> data = new HashMap<>(11, 1);

            data.put("brand", busInfoDO.getBrand());
            data.put("province", busInfoDO.getProvince());
            data.put("number", busInfoDO.getNumber());
            data.put("reg_date", busInfoDO.getReg_date());
            data.put("head_count", busInfoDO.getHead_count());
            data.put("licensed_card", busInfoDO.getLicensed_card());
            if (busInfoDO.getCertificate_card() != null) {
                data.put("certificate_card", busInfoDO.getCertificate_card());
            }

            // Photos are renumbered from 0 over the filled slots only. If only the second and
            // third views hold images, they go as photo0 and photo1 and other_photo_num is 2.
            int currentPhotoNumber = 0;
            for (int i = 0; i < 3; i++) {
                if (otherBusPhoto[i].getDrawable() != null) {
                    data.put("photo" + currentPhotoNumber, getBase64ImageData(otherBusPhoto[i]));
                    currentPhotoNumber++;
                }
            }
            data.put("other_photo_num", currentPhotoNumber);

            getSubmitBusInfo(data);
        }
    }


    /**
     * Encodes what the view currently shows rather than the source file, so the result has the
     * view's size and scaling. The drawing cache is on only while the bitmap is copied. The copy
     * is written as JPEG at quality 100 and then as Base64 text; an empty string comes back if the
     * bitmap is null.
     */
    private String getBase64ImageData(ImageView imageView) {
        //	获取当前视图的缓冲区
        imageView.setDrawingCacheEnabled(true);
        //	获取缓冲区的图片,然后可以执行图片的形变
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        //	关闭缓冲区
        imageView.setDrawingCacheEnabled(false);

        String returnData = "";
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] buffer = baos.toByteArray();
            returnData = Base64.encode(buffer);
        }

        return returnData;
    }
}
