/*
 * Password recovery in two steps that share the forget_lay container. init adds the verify
 * fragment; when it reports success through OnNextListener, next adds a new password fragment with
 * the account list and SMS code as arguments and hides the verify fragment. The previous button
 * shows the verify step again and hides the password step, and the toolbar menu calls the password
 * fragment's submit. Each step switch also swaps which button is visible and resets the toolbar
 * title.
 */
package com.landerex.parents.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.fragment.PasswordFragment;
import com.landerex.parents.activity.fragment.VerifyFragment;
import com.landerex.parents.http.entity.CheckCodeEntity;
import com.landerex.parents.model.bean.ForgetAccount;

import java.util.List;

/**
 * 找回密码界面
 */
public class ForgetActivity extends BaseAppCompatActivity implements VerifyFragment.OnNextListener{
    /**
     * The fragments are found by these tags, not kept in fields, so the two tags must stay
     * distinct.
     */
    public static final String VERIFY_TAG = "verify";
    public static final String PASSWORD_TAG = "password";
    FragmentManager fm;

    @Bind(R.id.forget_previous)
    protected Button previousBtn;

    @Bind(R.id.forget_next)
    protected Button nextBtn;

    @Override
    public int setLayoutView() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initToolbar() {
        setToolText("找回密码", false, null);
    }

    /**
     * Only the verify step is added at start; the password step is created on each success.
     */
    @Override
    public void init() {
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        VerifyFragment f = new VerifyFragment();
        f.setOnNextListener(this);
        ft.add(R.id.forget_lay, f, VERIFY_TAG);
        ft.commit();
    }

    @OnClick(R.id.forget_next)
    void onClickNext() {
        VerifyFragment vf = (VerifyFragment) fm.findFragmentByTag(VERIFY_TAG);
        // Assumes the verify fragment added in init is still registered; its own checks lead back
        // to success on this listener.
        vf.next();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The submit menu text is only set in next, which is where the password fragment is added
        // under this tag.
        PasswordFragment pf = (PasswordFragment) fm.findFragmentByTag(PASSWORD_TAG);
        pf.submit();
    }

    private void next(List<CheckCodeEntity> entityList,String sms_code) {
        Fragment vf = fm.findFragmentByTag(VERIFY_TAG);
        Fragment pft = fm.findFragmentByTag(PASSWORD_TAG);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_left_out);
        // On a later pass the password fragment of the earlier verification is replaced, so the
        // new entityList and sms_code reach it.
        if (pft != null) {
            ft.remove(pft);
        }
        Fragment pf = new PasswordFragment();

        // Wraps the list so it travels in the bundle as a single Serializable.
        ForgetAccount accountList = new ForgetAccount();
        accountList.setEntityList(entityList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountList", accountList);
        bundle.putString("sms_code", sms_code);
        pf.setArguments(bundle);

        ft.add(R.id.forget_lay, pf, PASSWORD_TAG);
        // The verify fragment stays in the manager and is hidden or shown rather than replaced,
        // which keeps its entered input.
        ft.hide(vf);
        ft.commit();

        nextBtn.setVisibility(View.GONE);
        previousBtn.setVisibility(View.VISIBLE);
        // The toolbar is switched to the reset-password title with a submit menu entry.
        setToolText("重置密码", true, "提交");


    }

    @OnClick(R.id.forget_previous)
    protected void previous() {
        nextBtn.setVisibility(View.VISIBLE);
        previousBtn.setVisibility(View.GONE);

        Fragment vf = fm.findFragmentByTag(VERIFY_TAG);
        Fragment pft = fm.findFragmentByTag(PASSWORD_TAG);

        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,
                R.anim.slide_right_in, R.anim.slide_right_out);
        ft.show(vf);
        // The password fragment is only hidden, and a later next call removes it and adds a fresh
        // one.
        ft.hide(pft);
        ft.commit();

        setToolText("找回密码", false, null);
    }


    @Override
    public void success(List<CheckCodeEntity> entityList, String sms_code) {
        next(entityList,sms_code);
    }

}
