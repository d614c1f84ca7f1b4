/*
 * Covers icon packs end to end: which installed packages the settings card offers, how a chosen
 * pack's icons replace app icons in the setup list and the dock, and how appfilter data is parsed.
 * PackResources fakes a pack's resources. It hands out invented ids that map back into the given
 * xml and drawable map. It also writes any asset into a temporary zip so a real AssetManager can
 * open it. filter builds an appfilter body from raw attribute strings.
 */
package com.brirozo.app

import android.content.res.*
import android.graphics.Color
import android.graphics.drawable.*
import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brirozo.app.iconpack.IconPackManager
import com.brirozo.app.ui.setup.SetupViewModel
import java.io.File
import java.util.zip.*
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.XmlResourceParserImpl
import org.robolectric.shadows.ShadowPackageManager

/**
 * Stands in for an installed icon pack APK's resources, which Robolectric cannot hold:
 * [xml] is its res/xml/appfilter.xml, [asset] its assets/appfilter.xml, [icons] its drawables.
 */
class PackResources(private val xml: String?, asset: String?, private val icons: Map<String, Drawable>) :
    Resources(AssetManager().apply { asset?.let { addAssetPath(apk(it)) } }, null, null) {
    // Any xml lookup gets 1 when xml is present and 0 (not found) when it is absent. The drawable
    // at index i gets 2*(i+1), and an unknown name gets 0. With icons a and b, a maps to 2 and b
    // to 4.
    override fun getIdentifier(name: String, type: String, pkg: String) =
        if (type == "xml") (if (xml == null) 0 else 1) else (icons.keys.indexOf(name) + 1) * 2
    // Parses the xml string into a DOM and wraps it in Robolectric's parser. It is only reached
    // for the id 1 that getIdentifier gives when xml exists.
    override fun getXml(id: Int): XmlResourceParser = XmlResourceParserImpl(
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml!!.byteInputStream()), null, "", "", null)
    // Inverts the id scheme: id 4 gives 4/2 - 1 = 1, the second drawable.
    override fun getDrawable(id: Int, theme: Theme?) = icons.values.elementAt(id / 2 - 1)
}

private fun apk(asset: String) = File.createTempFile("pack", ".apk").apply {
    deleteOnExit()
    // A zip holding only assets/appfilter.xml, enough for addAssetPath to serve it as an asset.
    ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("assets/appfilter.xml")); it.write(asset.toByteArray()) }
}.path

/**
 * For example, filter("a=\"1\"") gives <resources><item a="1"/></resources>.
 */
private fun filter(vararg items: String) = items.joinToString("", "<resources>", "</resources>") { "<item $it/>" }

@RunWith(AndroidJUnit4::class)
class IconPackTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun settingsCardListsIconPacksOncePerPackageByLabel() {
        // pack.b declares two theme actions but must be listed once. Its lower-case label "beta"
        // is expected between Alpha and Charlie.
        installApp("pack.b", "beta", "org.adw.launcher.THEMES", "com.novalauncher.THEME")
        installApp("pack.c", "Charlie", "app.lawnchair.icons.THEMED_ICON")
        installApp("pack.a", "Alpha", "com.gau.go.launcherex.theme")
        savePrefs(emptyList())
        compose.launchSetup().use {
            compose.onNodeWithText("Dock settings").performClick()
            val rows = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))
                .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() }
            // dropWhile skips any radio rows above the icon-pack list, which begins with the
            // "None" choice.
            assertEquals(listOf("None", "Alpha", "beta", "Charlie"), rows.dropWhile { it != "None" })
        }
    }

    @Test
    fun chosenPackGivesItsIconsToAppListAndDock() {
        val (packIcon, ownIcon) = ColorDrawable(Color.RED) to ColorDrawable(Color.GREEN)
        installApp("a.notes", "Notes"); installApp("a.mail", "Mail")
        installApp("pack.a", "Alpha", "org.adw.launcher.THEMES")
        // Mail has no entry in the pack, so its own unbadged icon is expected to stay.
        shadowOf(appContext.packageManager).setUnbadgedApplicationIcon("a.mail", ownIcon)
        ShadowPackageManager.resources["pack.a"] = PackResources(
            filter("""component="ComponentInfo{a.notes/a.notes.Main}" drawable="n""""), null, mapOf("n" to packIcon))
        savePrefs(listOf("a.notes", "a.mail"))
        compose.launchSetup().use { screen ->
            compose.onNodeWithText("Dock settings").performClick()
            compose.onNodeWithText("Alpha").performScrollTo().performClick()
            lateinit var vm: SetupViewModel
            screen.onActivity { vm = ViewModelProvider(it)[SetupViewModel::class.java] }
            fun icon(pkg: String) = vm.uiState.value.apps.single { it.packageName == pkg }.icon
            // The pack is applied asynchronously, so the view model state is polled until Notes
            // holds the pack drawable itself, compared by identity.
            idleUntil { icon("a.notes") === packIcon }
            assertSame(ownIcon, icon("a.mail"))
        }
        // A dock started after the screen closes reads the saved choice and shows the same
        // drawables.
        startDock()
        assertSame(packIcon, dockIcon("Notes").drawable)
        assertSame(ownIcon, dockIcon("Mail").drawable)
    }

    @Test
    fun appfilterRules() {
        val (a, b) = ColorDrawable(Color.RED) to ColorDrawable(Color.BLUE)
        installApp("pack.x", "X", "org.adw.launcher.THEMES")
        // Each call installs fresh resources for pack.x before loading, so each case parses only
        // its own appfilter.
        fun load(xml: String?, asset: String?) = IconPackManager(appContext).apply {
            ShadowPackageManager.resources["pack.x"] = PackResources(xml, asset, mapOf("a" to a, "b" to b))
        }.load("pack.x")
        val c3 = filter("""component="C3" drawable="a"""")
        // Incomplete items are skipped; a repeated component keeps its last drawable; res/xml comes before assets.
        val pack = load(filter("""component="C1" drawable="a"""", """drawable="a"""", """component="C2"""",
            """component="C1" drawable="b""""), c3)!!
        assertSame(b, pack.getIcon("C1"))
        // C3 exists only in the asset. Because res/xml is present and comes first, C3 is not found
        // here.
        assertNull(pack.getIcon("C3"))
        assertSame(a, load(null, c3)!!.getIcon("C3"))
        // No usable appfilter: no pack, so the apps keep their own icons.
        assertNull(load(filter("""drawable="a"""", """component="C2""""), null))
        // Neither source is present.
        assertNull(load(null, null))
    }
}
