/*
 * Runs the whole app screen: a RecyclerView of users, an edit form, a live token view and a
 * device-id view, all children of one ViewFlipper switched by index. onCreate binds every view
 * into the shared MainViewModel, builds the CoreService and wires the taps: a row tap opens the
 * token page, a long press opens the edit form, and save or remove write through core.User and
 * then reload the adapter. showPage is the one switch point, and it stops the per-second token
 * Timer whenever a page other than the token page is shown; onDestroy also cancels it.
 */
package com.evterel.token2;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evterel.lib.core.primitive.Number;
import com.evterel.token.R;
import com.evterel.token2.bl.Adv;
import com.evterel.token2.bl.CoreService;
import com.evterel.token2.bl.data.UserViewAdapter;
import com.evterel.token2.model.UserModel;
import com.evterel.token2.viewmodel.MainViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.Timer;
import java.util.TimerTask;

import static com.evterel.token2.viewmodel.BaseMainViewModel.PAGE_DEVICE;
import static com.evterel.token2.viewmodel.BaseMainViewModel.PAGE_MAIN;
import static com.evterel.token2.viewmodel.BaseMainViewModel.PAGE_TOKEN;
import static com.evterel.token2.viewmodel.BaseMainViewModel.PAGE_USER;

/**
 * The start: the user list, the user page, the token page and the device page in one ViewFlipper.
 */
public class ActivityMain extends AppCompatActivity {
    final MainViewModel vm = new MainViewModel();
    private CoreService core;
    private UserViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vm.This = this;
        vm.Ad.CoreActivity = this;
        core = new CoreService(this);

        vm.SnackBarView = findViewById(R.id.SnackBarView);
        vm.Pager = findViewById(R.id.Pager);
        vm.CardMainUserList = findViewById(R.id.CardMainUserList);
        vm.CardUserId = findViewById(R.id.CardUserId);
        vm.CardUserPurpose = findViewById(R.id.CardUserPurpose);
        vm.CardUserExpiry = findViewById(R.id.CardUserExpiry);
        vm.CardUserIdInput = findViewById(R.id.CardUserIdInput);
        vm.CardUserPurposeInput = findViewById(R.id.CardUserPurposeInput);
        vm.CardUserExpiryInput = findViewById(R.id.CardUserExpiryInput);
        vm.CardUserRemove = findViewById(R.id.CardUserRemove);
        vm.CardTokenKey = findViewById(R.id.CardTokenKey);
        vm.CardTokenCounter = findViewById(R.id.CardTokenCounter);
        vm.CardTokenUserName = findViewById(R.id.CardTokenUserName);
        vm.CardTokenUserPurpose = findViewById(R.id.CardTokenUserPurpose);
        vm.CardDeviceId = findViewById(R.id.CardDeviceId);

        vm.CardMainUserListLayoutManager = new LinearLayoutManager(this);
        vm.CardMainUserList.setLayoutManager(vm.CardMainUserListLayoutManager);
        // The adapter starts with the users as read now; after every write or remove the list is
        // read again and passed in through updateDataSet, because nothing else tells the adapter
        // of changes.
        adapter = new UserViewAdapter(this, core.User.getUsers());
        adapter.setEventListener(new UserViewAdapter.OnUserEventListener() {
            @Override
            public void onRowClick(UserViewAdapter.ViewHolder viewHolder, UserModel data, int position) {
                showToken(data);
            }

            @Override
            public void onRowLongClick(UserViewAdapter.ViewHolder viewHolder, UserModel data, int position) {
                showUser(data);
            }
        });
        vm.CardMainUserList.setAdapter(adapter);

        // A fresh UserModel goes through the same form as an existing one; showUser shows the
        // Remove button only when its Id is not null.
        findViewById(R.id.mainUserAdd).setOnClickListener(v -> showUser(new UserModel()));
        findViewById(R.id.mainDevice).setOnClickListener(v -> {
            vm.CardDeviceId.setText(core.getDeviceId());
            showPage(PAGE_DEVICE);
        });
        findViewById(R.id.CardUserSave).setOnClickListener(v -> saveUser());
        vm.CardUserRemove.setOnClickListener(v -> {
            // UserToManage is set by showUser, the only method here that shows the user page, so
            // it is filled whenever this button can be pressed.
            core.User.removeUser(vm.UserToManage.Id);
            adapter.updateDataSet(core.User.getUsers());
            showPage(PAGE_MAIN);
        });

        Adv.loadConsent(vm.Ad);
    }

    @Override
    public void onBackPressed() {
        // Back from any inner page returns to the list instead of leaving the activity; the
        // default back handling runs only from the list.
        if (vm.PageCurrent != PAGE_MAIN) {
            showPage(PAGE_MAIN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (vm.TokenTimer != null) vm.TokenTimer.cancel();
        super.onDestroy();
    }

    private void showPage(int page) {
        // Stopping and nulling the timer here means no tick keeps updating the token views once
        // another page is showing.
        if (page != PAGE_TOKEN && vm.TokenTimer != null) {
            vm.TokenTimer.cancel();
            vm.TokenTimer = null;
        }
        vm.PageCurrent = page;
        // The page constants serve directly as ViewFlipper child indexes, so their values must
        // match the order of the children in the layout.
        vm.Pager.setDisplayedChild(page);
    }

    private void showUser(UserModel user) {
        vm.UserToManage = user;
        vm.CardUserIdInput.setText(user.Name);
        vm.CardUserPurposeInput.setText(user.Purpose);
        // The form shows the expiry in seconds, or blank when none is set; saveUser multiplies the
        // typed seconds back by 1000.
        vm.CardUserExpiryInput.setText(user.ExpiryTimeoutInMilli == null ? "" : String.valueOf(user.getExpiryTimeoutInSeconds()));
        vm.CardUserRemove.setVisibility(user.Id == null ? View.GONE : View.VISIBLE);
        showPage(PAGE_USER);
    }

    /**
     * Saves a copy, so a refused edit leaves the listed user as it was.
     */
    private void saveUser() {
        UserModel user = new UserModel();
        user.Id = vm.UserToManage.Id;
        user.UrlTimeServer = vm.UserToManage.UrlTimeServer;
        user.Name = vm.CardUserIdInput.getText().toString();
        user.Purpose = vm.CardUserPurposeInput.getText().toString();
        // Blank or non-numeric text parses to the default 0, so "90" becomes 90000 ms, while "" or
        // "9a" becomes 0 ms.
        user.ExpiryTimeoutInMilli = Number.parseStringToLong(vm.CardUserExpiryInput.getText().toString(), 0L) * 1000;
        // writeUser decides whether the user is accepted; on false the user page stays open with
        // the typed text, so the input can be corrected.
        if (core.User.writeUser(user)) {
            adapter.updateDataSet(core.User.getUsers());
            showPage(PAGE_MAIN);
        } else {
            Snackbar.make(vm.SnackBarView, R.string.user_refused, Snackbar.LENGTH_LONG).show();
        }
    }

    private void showToken(UserModel user) {
        vm.TokenUser = user;
        vm.CardTokenUserName.setText(user.Name);
        vm.CardTokenUserPurpose.setText(user.Purpose);
        // The first token is drawn before the page shows, so the screen does not stay empty for
        // the timer's one-second delay.
        updateToken();
        showPage(PAGE_TOKEN);
        vm.TokenTimer = new Timer();
        // Timer runs its task on its own background thread, so each tick moves to the UI thread
        // before touching views; the first run comes after 1000 ms and then every 1000 ms at a
        // fixed rate.
        vm.TokenTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> updateToken());
            }
        }, 1000, 1000);
    }

    /**
     * The token stays the same within its window, so it changes on the screen when the window ends.
     */
    private void updateToken() {
        // Both values are read from core on every tick for vm.TokenUser, which showToken sets
        // before the timer starts.
        vm.CardTokenKey.setText(core.getUserToken(vm.TokenUser));
        vm.CardTokenCounter.setText(String.valueOf(core.getTokenRefreshTimeInSeconds(vm.TokenUser)));
    }
}
