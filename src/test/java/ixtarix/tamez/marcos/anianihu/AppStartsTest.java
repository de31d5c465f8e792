package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

	@Test
	public void introReachesMainScreenWithItsTabsAndPopularList() {
		BackendServer backend = AppTestSupport.startBackend();
		try {
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			Activity main = AppTestSupport.follow(intro);
			assertTrue(main instanceof MainActivity);
			assertTrue(intro.isFinishing());
			ViewPager pager = (ViewPager) main.findViewById(R.id.cffragment_main_viewpager);
			assertEquals(6, pager.getAdapter().getCount());
			assertTrue(AppTestSupport.waitFor(() -> {
				// The list is looked up inside the pager on every poll, because the page holding
				// it may not have its view yet.
				ListView list = (ListView) pager.findViewById(R.id.cffragment_title_listview);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}));
		} finally {
			backend.stop();
		}
	}
}
