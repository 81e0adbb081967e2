package com.evterel.token2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evterel.token2.viewmodel.BaseMainViewModel;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Test
    public void startsOnTheMainPage() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(BaseMainViewModel.PAGE_MAIN, activity.vm.Pager.getDisplayedChild());
    }
}
