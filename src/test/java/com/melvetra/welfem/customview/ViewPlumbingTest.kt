package com.melvetra.welfem.customview

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.ActivityMainBinding
import com.melvetra.welfem.databinding.ActivityMainBindingImpl
import com.melvetra.welfem.databinding.LayoutDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewPlumbingTest {
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Chiral)

    @Test
    fun dataBindingLayoutsMapToTheirBindings() {
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(context))
        assertTrue(binding is ActivityMainBindingImpl)
        assertEquals(R.id.bottom_nav, binding.bottomNav.id)
        // Binding the same root again finds the binding the root carries.
        assertSame(binding, DataBindingUtil.bind<ActivityMainBinding>(binding.root))
        val dialog = DataBindingUtil.inflate<LayoutDialogBinding>(LayoutInflater.from(context), R.layout.layout_dialog, null, false)
        assertEquals(R.id.button_positive, dialog.buttonPositive.id)
    }

    @Test
    fun toolbarReadsItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "タイトル")
            .addAttribute(R.attr.buttonRightText, "保存")
            .addAttribute(R.attr.buttonLeftIcon, "@drawable/ic_close")
            .build()
        val toolbar = CustomToolbar(context, attrs)
        assertEquals("タイトル", toolbar.findViewById<TextView>(R.id.title).text)
        assertEquals(View.VISIBLE, toolbar.findViewById<Button>(R.id.button_right_text).visibility)
        assertEquals(View.GONE, toolbar.findViewById<ImageButton>(R.id.button_right_icon).visibility)
        assertEquals(View.VISIBLE, toolbar.findViewById<ImageButton>(R.id.button_left_icon).visibility)
        assertEquals(View.GONE, toolbar.findViewById<View>(R.id.custom_home_premenstrual_view).visibility)
    }
}
