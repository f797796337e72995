/*
 * Hosts a WebView page with a toolbar, built through newInstance, whose arguments carry the URL
 * and a flag that picks the transition direction. Page titles reported to onHtmlTitleReceived are
 * cached by URL. The toolbar shows a title only when it belongs to the URL currently loaded, and
 * onResume restores it from the cache. The system back press and the toolbar's left button both go
 * to onBackPressed, which calls a JavaScript hook in the page. showRightButtonInHeader sets up the
 * toolbar's right button on the main thread so that it opens another web window.
 */
package com.melvetra.welfem.webview;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionInflater;

import com.melvetra.welfem.R;
import com.melvetra.welfem.databinding.FragmentWebViewBinding;
import com.melvetra.welfem.util.TransitionHelper;

import java.util.HashMap;

public class WebViewFragment extends MyBaseWebViewFragment {

    public static final String TAG = "WebViewFragment";
    private static final String ARGS_TRANSITION_HORIZONTAL = "transition_horizontal";
    public static final String ARGS_SHOW_CLOSE_BUTTON = "show_close";

    private FragmentWebViewBinding binding;

    /**
     * Maps each page URL to the last title reported for it, so a later title for the same URL
     * overwrites the earlier one; the map is emptied in onDestroyView.
     */
    private final HashMap<String, String> titleUrlHashMap = new HashMap<>();
    private boolean isError = false;

    public static WebViewFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static WebViewFragment newInstance(String url, boolean transitionHorizontal) {
        Bundle args = new Bundle();
        // The URL goes under the literal key "key_web_url" rather than a constant declared here.
        args.putString("key_web_url", url);
        args.putBoolean(ARGS_TRANSITION_HORIZONTAL, transitionHorizontal);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WebView getWebView() {
        return binding.webView;
    }

    @Override
    public void onHtmlTitleReceived(String title, String pageUrl) {
        super.onHtmlTitleReceived(title, pageUrl);
        // In the inherited error state the toolbar shows the same blank-looking character that
        // NewWindowChromeClient calls BRAILLE_SPACE, and the title is not cached.
        if (isErrorStatus) {
            binding.toolbar.setCustomTitle("\u2800");
            return;
        }

        titleUrlHashMap.put(pageUrl, title);

        // A title reported for a URL other than the one now loaded is cached but not shown. A
        // title that is itself a valid URL is not shown either.
        String url = binding.webView.getUrl();
        if (url != null) {
            if (url.equals(pageUrl)) {
                if (!URLUtil.isValidUrl(title)) {
                    binding.toolbar.setCustomTitle(title);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TransitionInflater inflater = TransitionInflater.from(requireContext());

        // With the horizontal flag, enter and exit both use slide_right. Otherwise the fragment
        // enters with slide_up and exits with slide_down.
        if (getArguments() != null && getArguments().getBoolean(ARGS_TRANSITION_HORIZONTAL)) {
            setEnterTransition(inflater.inflateTransition(R.transition.slide_right));
            setExitTransition(inflater.inflateTransition(R.transition.slide_right));
        } else {
            setEnterTransition(inflater.inflateTransition(R.transition.slide_up));
            setExitTransition(inflater.inflateTransition(R.transition.slide_down));
        }

        // The callback is enabled and bound to this fragment's lifecycle, so while the fragment is
        // started the system back press runs onBackPressed instead of the default back handling.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebViewBinding.inflate(inflater);
        return binding.getRoot();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close);
        // The close button shares the back-press path, so both run the page's close hook.
        binding.toolbar.setOnLeftButtonClickListener(view1 -> onBackPressed());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If no title is cached for the current URL, the toolbar keeps whatever it already shows.
        String url = binding.webView.getUrl();
        if (titleUrlHashMap.containsKey(url)) {
            binding.toolbar.setCustomTitle(titleUrlHashMap.get(url));
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleUrlHashMap.clear();
        // The inherited listener is cleared after the views are gone.
        urlActionListener = null;
    }

    protected void onBackPressed() {
        runJSOnScreenClose();
    }

    public void runJSOnScreenClose() {
        // Calls vm.onPageClose() in the page and discards its result through the empty callback.
        getWebView().evaluateJavascript("javascript:vm.onPageClose()", s -> {
        });
    }


    @Override
    public void showRightButtonInHeader(String icon, String title, String url) {
        // The toolbar is touched only inside the posted runnable on the main looper, so this
        // method may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An icon takes precedence over a title. If an icon name is given but no drawable
                // matches, neither icon nor text is set. The click listener is set in every case.
                if (icon != null) {
                    int iconResource = getIconResource(icon);
                    if (iconResource != 0) {
                        binding.toolbar.setRightButtonIcon(iconResource);
                    }
                } else if (title != null) {
                    binding.toolbar.setRightButtonText(title);
                }

                binding.toolbar.setOnRightButtonClickListener(view ->
                        TransitionHelper.transitionToNewWebWindow(requireActivity().getSupportFragmentManager(), url, false)
                );
            }
        });

    }

    private int getIconResource(String iconName) {
        try {
            // getIdentifier returns 0 when no drawable has that name, and the catch also maps the
            // exception to 0, so callers test for 0 only.
            return getResources().getIdentifier(
                    iconName, "drawable", requireActivity().getPackageName());
        } catch (Resources.NotFoundException notFoundException) {
            return 0;
        }
    }

}
