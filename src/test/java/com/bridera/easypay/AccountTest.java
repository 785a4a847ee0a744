package com.bridera.easypay;

import android.content.Intent;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Login_Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Account jobs: log in, register, reset a forgotten password, log out. */
public class AccountTest extends WithServer {

    @Test
    public void loginOpensHome() {
        Login_Activity login = start(Login_Activity.class);
        type(login, R.id.edt_number, "13800000001");
        type(login, R.id.edt_password, "12345678");
        tap(login, R.id.tv_Login);
        Intent next = waitForStarted(login);
        assertEquals(Index_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", EP_Application.getUserId_2());
    }
}
