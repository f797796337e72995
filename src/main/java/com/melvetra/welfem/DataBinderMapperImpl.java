/*
 * Turns a layout resource id and a root view into the binding object for one of seven layouts, all
 * driven by one tag table. LAYOUT_IDS links each root-view tag to its layout id. getDataBinder
 * first checks that the id is one of those layouts, then that the view's tag names that same
 * layout, and only then builds the matching binding class. getLayoutId reads the same table to
 * turn a tag into an id, and convertBrIdToString turns the two BR ids back into names. No other
 * mappers are listed as dependencies.
 */
package com.melvetra.welfem;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvetra.welfem.databinding.ActivityMainBindingImpl;
import com.melvetra.welfem.databinding.DiaryItemBindingImpl;
import com.melvetra.welfem.databinding.DiaryItemListBindingImpl;
import com.melvetra.welfem.databinding.EmptyArticleViewBindingImpl;
import com.melvetra.welfem.databinding.FragmentLoadingBindingImpl;
import com.melvetra.welfem.databinding.FragmentTutorialBindingImpl;
import com.melvetra.welfem.databinding.LayoutDialogBindingImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each data-binding layout, whose root view is tagged layout/<name>_0, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Filled once in the static block and never changed afterwards. Keys are root-view tags and
   * values are layout ids, so a tag lookup is a hash get while the id check in getDataBinder scans
   * the values.
   */
  private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

  static {
    LAYOUT_IDS.put("layout/activity_main_0", R.layout.activity_main);
    LAYOUT_IDS.put("layout/diary_item_0", R.layout.diary_item);
    LAYOUT_IDS.put("layout/diary_item_list_0", R.layout.diary_item_list);
    LAYOUT_IDS.put("layout/empty_article_view_0", R.layout.empty_article_view);
    LAYOUT_IDS.put("layout/fragment_loading_0", R.layout.fragment_loading);
    LAYOUT_IDS.put("layout/fragment_tutorial_0", R.layout.fragment_tutorial);
    LAYOUT_IDS.put("layout/layout_dialog_0", R.layout.layout_dialog);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id outside the table belongs to no layout this mapper knows. Returning null before any
    // tag check means a layout it doesn't know never throws here.
    if (!LAYOUT_IDS.containsValue(layoutId)) {
      return null;
    }
    final Object tag = view.getTag();
    // Without a tag there is nothing to match against the table, so binding fails with an
    // exception rather than returning null.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The tag must name the layout that was asked for, so a view of another layout is refused.
    Integer tagLayoutId = LAYOUT_IDS.get(tag);
    // Example: asked for R.layout.diary_item with a view tagged layout/activity_main_0, the table
    // gives activity_main's id, which differs, so this throws. A tag missing from the table gives
    // null and throws too.
    if (tagLayoutId == null || tagLayoutId != layoutId) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    // Each branch pairs one layout id with its binding class. The final else serves layout_dialog,
    // the only table id left once the check above has passed.
    if (layoutId == R.layout.activity_main) {
      return new ActivityMainBindingImpl(component, view);
    } else if (layoutId == R.layout.diary_item) {
      return new DiaryItemBindingImpl(component, view);
    } else if (layoutId == R.layout.diary_item_list) {
      return new DiaryItemListBindingImpl(component, view);
    } else if (layoutId == R.layout.empty_article_view) {
      return new EmptyArticleViewBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_loading) {
      return new FragmentLoadingBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_tutorial) {
      return new FragmentTutorialBindingImpl(component, view);
    } else {
      return new LayoutDialogBindingImpl(component, view);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout has a merge root, so none binds several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, which Android never uses as a resource id;
    // layout/fragment_loading_0, for example, gives R.layout.fragment_loading.
    Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only the two BR ids have names, so 1 gives tutorialViewModel, 0 gives _all and any other id
    // gives null.
    return localId == BR._all ? "_all" : localId == BR.tutorialViewModel ? "tutorialViewModel" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An empty list, so the merged mapper pulls in no further mappers through this one.
    return Collections.emptyList();
  }
}
