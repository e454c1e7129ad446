/*
 * Maps the app's five data-binding layouts to their generated binding classes, and maps root-view
 * tags and binding-variable ids back to names. A layout resource id is first turned into a small
 * internal id through layoutIds; getDataBinder then checks the root view's tag against that
 * layout's expected "_0" tag before constructing the matching *BindingImpl. getLayoutId does the
 * reverse lookup from tag to layout resource. collectDependencies adds the library's own mapper so
 * its bindings resolve alongside these.
 */
package com.norbedor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.norbedor.binding.OnboardingBindingImpl;
import com.norbedor.binding.OnboardingInstructionBindingImpl;
import com.norbedor.binding.SearchBindingImpl;
import com.norbedor.binding.VideoOnboardingBindingImpl;
import com.norbedor.binding.WelcomeBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * stand for "layout not handled here".
     */
    private static final int LAYOUT_ACTIVITYONBOARDING = 1;
    private static final int LAYOUT_ACTIVITYONBOARDINGINSTRUCTION = 2;
    private static final int LAYOUT_ACTIVITYSEARCH = 3;
    private static final int LAYOUT_ACTIVITYVIDEOONBOARDING = 4;
    private static final int LAYOUT_ACTIVITYWELCOME = 5;
    private static final SparseIntArray layoutIds;

    static {
        // Initial capacity 5 matches the five layouts put below; each key is an R.layout id and
        // each value one of the constants above.
        layoutIds = new SparseIntArray(5);
        layoutIds.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
        layoutIds.put(R.layout.activity_onboarding_instruction, LAYOUT_ACTIVITYONBOARDINGINSTRUCTION);
        layoutIds.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
        layoutIds.put(R.layout.activity_video_onboarding, LAYOUT_ACTIVITYVIDEOONBOARDING);
        layoutIds.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Holds one dependent mapper, the library's base-adapters DataBinderMapperImpl.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Stays null unless a case returns, so an unknown layout yields null rather than an
        // exception.
        ViewDataBinding result = null;
        // Unknown layout ids come back as 0 and skip the whole block. Example:
        // R.layout.activity_search gives 3, which selects the SearchBindingImpl case.
        int id = layoutIds.get(layoutId);
        if (id > 0) {
            // A known layout whose root carries no tag is rejected before the switch.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch (id) {
                    case LAYOUT_ACTIVITYONBOARDING: {
                        // The tag must name the same layout with the "_0" suffix; a root tagged
                        // "layout/activity_search_0" arriving under activity_onboarding falls
                        // through to the exception below.
                        if ("layout/activity_onboarding_0".equals(tag)) {
                            return new OnboardingBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
                    }
                    case LAYOUT_ACTIVITYONBOARDINGINSTRUCTION: {
                        if ("layout/activity_onboarding_instruction_0".equals(tag)) {
                            return new OnboardingInstructionBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_onboarding_instruction is invalid. Received: " + tag);
                    }
                    case LAYOUT_ACTIVITYSEARCH: {
                        if ("layout/activity_search_0".equals(tag)) {
                            return new SearchBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
                    }
                    case LAYOUT_ACTIVITYVIDEOONBOARDING: {
                        if ("layout/activity_video_onboarding_0".equals(tag)) {
                            return new VideoOnboardingBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_video_onboarding is invalid. Received: " + tag);
                    }
                    case LAYOUT_ACTIVITYWELCOME: {
                        if ("layout/activity_welcome_0".equals(tag)) {
                            return new WelcomeBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is only read
        // when at least one view exists.
        if (views == null || views.length == 0) {
            return null;
        }
        int id = layoutIds.get(layoutId);
        if (id > 0) {
            // Only the first view's tag is checked, and only when the layout is known.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Returns null in every case that does not throw.
        return null;
    }

    /**
     * Maps a root tag such as "layout/activity_search_0" back to its layout; 0 when not handled.
     */
    @Override
    public int getLayoutId(String tag) {
        // Guards the string switch, which would throw NullPointerException on a null tag.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_onboarding_0": return R.layout.activity_onboarding;
            case "layout/activity_onboarding_instruction_0": return R.layout.activity_onboarding_instruction;
            case "layout/activity_search_0": return R.layout.activity_search;
            case "layout/activity_video_onboarding_0": return R.layout.activity_video_onboarding;
            case "layout/activity_welcome_0": return R.layout.activity_welcome;
            default: return 0;
        }
    }

    /**
     * Names the binding variables: 0 is the catch-all id and 1 the instruction row's variable.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Any id other than 0 or 1 returns null; for example 2 gives null.
        return localId == 0 ? "_all" : localId == 1 ? "instruction" : null;
    }
}
