package com.valdano.music_ringtones;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.floatingbutton.valdano.flavorfloatingbutton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void opens_on_the_list_of_bundled_songs() throws Exception {
        MenuActivity activity = Launcher.start_app();

        RecyclerView list = activity.findViewById(R.id.fmm_recycleview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.gcl_textview)).getText().toString());
        }
        assertEquals(Arrays.asList("Amanecer", "Campana", "Marimba"), titles);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
