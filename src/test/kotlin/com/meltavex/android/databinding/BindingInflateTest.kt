/*
 * Finds every generated view-binding class next to ActivityMainBinding on the test classpath and
 * inflates each one into a fresh FrameLayout under the app's light theme. Each class whose inflate
 * throws, or that leaves a public instance field null, is collected as a line of text. The test
 * fails once, at the end, listing every such class together.
 */
package com.meltavex.android.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.meltavex.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    /** Every binding class the build compiled, found next to this package's classes. */
    private fun bindingClasses(): List<Class<*>> {
        // The class is located as a resource on the file system, so the classes must sit in a
        // directory; a path inside a jar would not convert to a File.
        val dir = File(javaClass.classLoader!!.getResource("com/meltavex/android/databinding/ActivityMainBinding.class")!!.toURI()).parentFile
        // The names are sorted so the failure list comes out in a stable order.
        return dir.list()!!.filter { it.endsWith("Binding.class") }.sorted()
            .map { Class.forName("com.meltavex.android.databinding." + it.removeSuffix(".class")) }
    }

    @Test
    fun everyLayoutInflatesThroughItsBindingWithEveryViewItExpects() {
        // The themed context lets theme attributes in the layouts resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Anime_Light)
        val inflater = LayoutInflater.from(context)
        val classes = bindingClasses()
        // This guards against a scan that finds almost nothing, which would pass with an empty
        // failure list.
        assertTrue(classes.size > 100)
        val failures = classes.mapNotNull { type ->
            try {
                val parent = FrameLayout(context)
                // <merge> layouts only have the two-argument inflate, which attaches to the parent.
                val binding = type.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                    ?.invoke(null, inflater, parent, false)
                    ?: type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
                binding as ViewBinding
                // A null public field means the inflated layout lacked a view the binding expects.
                val empty = type.fields.filter { !Modifier.isStatic(it.modifiers) && it.get(binding) == null }
                if (empty.isEmpty()) null else "${type.simpleName}: null ${empty.map { it.name }}"
            } catch (e: InvocationTargetException) {
                "${type.simpleName}: ${e.targetException}"
            }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
