/*
 * Shows two help pages in a swipeable pager with matching tabs, using the dark theme when the
 * shared flag is set. The adapter makes one InfoPageFragment per position and passes the position
 * through fragment arguments, and both the tab titles and the page layouts branch on position 0
 * versus any other position.
 */
package com.vallevex.unitconverter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.billing.FeatureFlags;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayoutMediator;

public class FreeInputInfoActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (FeatureFlags.isDarkTheme) setTheme(R.style.OtherActivityTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_input_info);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        ViewPager2 pager = findViewById(R.id.viewPager);
        pager.setAdapter(new InfoPagerAdapter(this));

        TabLayoutMediator mediator = new TabLayoutMediator(findViewById(R.id.tabLayout), pager, (tab, position) -> {
            // Position 0 is the format tab and any other position is the extras tab, matching the
            // layouts InfoPageFragment inflates.
            int titleResId = position == 0 ? R.string.tab_title_format : R.string.tab_title_extras;
            tab.setText(getString(titleResId));
        });
        // Attach the tabs to the pager
        mediator.attach();
    }

    /**
     * FragmentStateAdapter may destroy pages and recreate them later, which is why each page gets
     * its position from arguments rather than from a field.
     */
    public static class InfoPagerAdapter extends FragmentStateAdapter {

        public InfoPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return InfoPageFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            // Must agree with the two-way branches for titles and layouts, since a third page
            // would reuse the extras title and layout.
            return 2;
        }
    }

    public static class InfoPageFragment extends Fragment {

        public int position;

        /**
         * Arguments survive when the system recreates the fragment, unlike constructor parameters.
         */
        public static InfoPageFragment newInstance(int position) {
            Bundle args = new Bundle();
            args.putInt("extra_position", position);
            InfoPageFragment fragment = new InfoPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            // Missing arguments fall back to the first page.
            position = arguments == null ? 0 : arguments.getInt("extra_position");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            int layoutResId = position == 0 ? R.layout.fragment_free_input_help_format : R.layout.fragment_free_input_help_extras;
            return inflater.inflate(layoutResId, container, false);
        }

    }
}
