/*
 * Each test reopens the app with AppHarness.launch, clears MainActivity's static Shine state and
 * SocialFragment's list, then commits one fragment with show. It then acts through taps, a started
 * ShineService, a SHINE_LOADED_MORE broadcast or a chooser result. Checks are made on the views
 * and on the static fields the screens share: shineStories, shineStoryIndex, loadingShineStories
 * and bitmapForShine. Stories are plain maps with a "message" and an "alignment".
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Shine screens as MainActivity shows them: the story list (SocialFragment, filled by
 * ShineService) and the story composer (ShineFragment). No tab leads to them here, so each test
 * puts the app's own fragment in the content area as MainActivity's transactions do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShineTest {
  /**
   * Set anew for each test.
   */
  private MainActivity a;

  /**
   * These statics outlive activities. showedAllShineStories starts true, so a test that wants the
   * loading state sets it to false, as anEmptyBatchOfStoriesStillFinishesLoading does.
   */
  @Before
  public void freshStart() {
    a = AppHarness.launch();
    MainActivity.shineStories.clear();
    MainActivity.parseObject.clear();
    MainActivity.shineStoryIndex = 0;
    MainActivity.showedAllShineStories = true;
    MainActivity.loadingShineStories = false;
    MainActivity.bitmapForShine = null;
    SocialFragment.twitterDetailsArray.clear();
  }

  private void show(Fragment fragment) {
    a.getSupportFragmentManager().beginTransaction().replace(R.id.replaceThisSilly, fragment).commit();
    // Waiting 500 ms lets the commit and the fragment's view creation finish before any lookup.
    AppHarness.settle(500);
  }

  private static void addStories(int count) {
    for (int i = 0; i < count; i++) {
      HashMap<String, Object> story = new HashMap<String, Object>();
      story.put("message", "Story " + i);
      // Even indexes are left-aligned and odd ones right-aligned: Story 0 is left, Story 1 is
      // right.
      story.put("alignment", i % 2 == 0 ? "left" : "right");
      MainActivity.shineStories.add(story);
    }
  }

  @Test
  public void anEmptyBatchOfStoriesStillFinishesLoading() {
    // With this set to false, opening the list shows the loading spinner, as the next assert
    // checks.
    MainActivity.showedAllShineStories = false;
    show(MainActivity.socialFragment);
    View spinner = a.findViewById(R.id.loadingTwitterSpinner);
    assertEquals(View.VISIBLE, spinner.getVisibility());
    // The page the query gave is empty; MainActivity starts the service all the same.
    a.startService(new Intent(a, ShineService.class));
    // A service run that adds no stories must still hide the spinner and clear
    // loadingShineStories. The test polls for this for up to 5 s.
    assertTrue(AppHarness.settle(() -> spinner.getVisibility() == View.INVISIBLE, 5000));
    assertFalse(MainActivity.loadingShineStories);
  }

  @Test
  public void storiesShowOnceWhenTheListIsOpenedAgain() {
    addStories(3);
    show(MainActivity.socialFragment);
    show(MainActivity.blankFragment);
    show(MainActivity.socialFragment);
    // Opening the list a second time must not append the stories again: the count is 3, not 6.
    assertEquals(3, SocialFragment.twitterDetailsArray.size());
    assertEquals("Story 2", SocialFragment.twitterDetailsArray.get(2).message);
  }

  @Test
  public void moreStoriesKeepTheListWhereTheUserScrolled() {
    addStories(20);
    show(MainActivity.socialFragment);
    ListView list = (ListView) a.findViewById(android.R.id.list);
    // The list is scrolled so item 12 is first. The 100 ms advance lets layout apply the scroll.
    list.setSelection(12);
    AppHarness.advance(100);
    assertEquals(12, list.getFirstVisiblePosition());
    // With an index of 20, the first 20 stories count as shown. The broadcast for 20 more grows
    // the list to 40 while item 12 stays first.
    MainActivity.shineStoryIndex = 20;
    addStories(20);
    a.sendBroadcast(new Intent("SHINE_LOADED_MORE"));
    AppHarness.settle(300);
    AppHarness.advance(100);
    assertEquals(40, SocialFragment.twitterDetailsArray.size());
    assertEquals(12, list.getFirstVisiblePosition());
  }

  /** Taps the picture, as the user does, and answers the chooser it opens with result. */
  private void pick(Intent result) {
    // The tap must open an ACTION_CHOOSER. receiveResult then delivers RESULT_OK with the result
    // intent as the chooser's answer.
    a.findViewById(R.id.pictureLogo).performClick();
    Intent chooser = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, result);
    AppHarness.settle(200);
  }

  @Test
  public void aPhotoFromTheCameraBecomesTheStoryPicture() {
    show(MainActivity.shineFragment);
    Intent photo = new Intent();
    photo.putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
    pick(photo);
    // A 160×120 camera bitmap in the "data" extra is stored as a 400×400 picture.
    assertEquals(400, MainActivity.bitmapForShine.getWidth());
    assertEquals(400, MainActivity.bitmapForShine.getHeight());
  }

  @Test
  public void aPictureThatCannotBeReadKeepsTheEarlierOne() {
    show(MainActivity.shineFragment);
    Bitmap earlier = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
    MainActivity.bitmapForShine = earlier;
    // The picture cannot be read from this content URI, so the earlier bitmap must remain, as the
    // same object and not recycled.
    pick(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    assertSame(earlier, MainActivity.bitmapForShine);
    assertFalse(earlier.isRecycled());
  }
}
