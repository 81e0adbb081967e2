/*
 * Holds shared state for the main screen: page index constants and the current page, widget
 * references grouped by page (main list, user form, token card, device), the user being edited,
 * the user whose token is shown, and a timer. It declares no methods; other code reads and writes
 * these public fields directly.
 */
package com.evterel.token2.viewmodel;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.token2.ActivityMain;
import com.evterel.token2.model.UserModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Timer;

public class BaseMainViewModel {
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_USER = 1;
    public static final int PAGE_TOKEN = 2;
    public static final int PAGE_DEVICE = 3;

    /**
     * Defaults to PAGE_MAIN, which is 0.
     */
    public int PageCurrent = PAGE_MAIN;

    public ActivityMain This;

    //MAIN
    public RecyclerView CardMainUserList;
    public LinearLayoutManager CardMainUserListLayoutManager;
    public ViewFlipper Pager;

    public CoordinatorLayout SnackBarView;

    //USER
    public TextInputLayout CardUserId;
    public TextInputLayout CardUserPurpose;
    public TextInputLayout CardUserExpiry;
    public EditText CardUserIdInput;
    public EditText CardUserPurposeInput;
    public EditText CardUserExpiryInput;
    public Button CardUserRemove;
    /**
     * Kept apart from TokenUser, so the edited user and the token user can differ.
     */
    public UserModel UserToManage;

    //TOKEN
    public UserModel TokenUser;
    public TextView CardTokenKey;
    public TextView CardTokenCounter;
    public TextView CardTokenUserName;
    public TextView CardTokenUserPurpose;
    public int TokenAutoTimes;

    //DEVICE
    public TextView CardDeviceId;
    /**
     * Starts null; nothing here creates, schedules or cancels it.
     */
    public Timer TokenTimer;
}
