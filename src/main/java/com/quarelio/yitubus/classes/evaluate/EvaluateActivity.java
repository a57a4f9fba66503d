/*
 * Shows the rating left on an order. It reads an AppraiseInfoDO extra and maps each of three
 * scores, cleanliness, service attitude and timeliness, to a star image. It then fills in the
 * comment and the appraiser text. A missing record, or a missing individual score, shows five
 * stars in its place.
 */
package com.quarelio.yitubus.classes.evaluate;

import android.widget.ImageView;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.AppraiseInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;

import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.tvCommit)
    TextView tvCommit;
    @ViewById(R.id.ivTimeRate)
    ImageView ivTimeRate;
    @ViewById(R.id.ivCarClean)
    ImageView ivCarClean;
    @ViewById(R.id.ivService)
    ImageView ivService;
    @ViewById(R.id.tvUserAccount)
    TextView tvUserAccount;

    AppraiseInfoDO appraiseInfoDO;

    @AfterViews
    void afterViews() {
        navigationBar.callback = this;
        navigationBar.setTitle("订单评价");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);


        // This is null when the launching Intent has no "AppraiseInfoDO" extra, and setScore
        // handles that case.
        appraiseInfoDO = (AppraiseInfoDO) getIntent().getSerializableExtra("AppraiseInfoDO");

        setScore(appraiseInfoDO);

    }

    private void setScore(AppraiseInfoDO appraiseInfoDO) {

        // With no record, all three ratings show five stars. The comment and appraiser views keep
        // whatever text the layout gives them.
        if (appraiseInfoDO == null) {
            ivCarClean.setImageResource(R.drawable.five_star);
            ivService.setImageResource(R.drawable.five_star);
            ivTimeRate.setImageResource(R.drawable.five_star);
            return;
        }

        // Each score is compared with null, so it is a reference value. Null shows five stars;
        // otherwise the score is unboxed to an int for setImgByScore.
        if (appraiseInfoDO.getScore_clean() != null)
            setImgByScore(appraiseInfoDO.getScore_clean(), ivCarClean);
        else
            ivCarClean.setImageResource(R.drawable.five_star);

        if (appraiseInfoDO.getScore_attitude() != null)
            setImgByScore(appraiseInfoDO.getScore_attitude(), ivService);
        else
            ivService.setImageResource(R.drawable.five_star);

        if (appraiseInfoDO.getScore_time() != null)
            setImgByScore(appraiseInfoDO.getScore_time(), ivTimeRate);
        else
            ivTimeRate.setImageResource(R.drawable.five_star);

        tvCommit.setText(appraiseInfoDO.getComment());
        // The appraiser is inserted into the eva_string resource through String.format, so that
        // resource must hold a matching placeholder.
        tvUserAccount.setText(String.format(getResources().getString(R.string.eva_string), appraiseInfoDO.getAppraiser()));
    }

    /**
     * Maps scores 0 to 5 to the matching star drawable, for example a score of 3 shows three_star.
     * Any other value leaves the ImageView's current image unchanged.
     */
    private void setImgByScore(int score, ImageView iv) {
        switch (score) {
            case 0:
                iv.setImageResource(R.drawable.no_star);
                break;
            case 1:
                iv.setImageResource(R.drawable.one_star);
                break;
            case 2:
                iv.setImageResource(R.drawable.two_star);
                break;
            case 3:
                iv.setImageResource(R.drawable.three_star);
                break;
            case 4:
                iv.setImageResource(R.drawable.four_star);
                break;
            case 5:
                iv.setImageResource(R.drawable.five_star);
                break;
        }
    }
}
