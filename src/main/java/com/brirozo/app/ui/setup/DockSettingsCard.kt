/*
 * Renders the collapsible dock-settings card and turns each control into a whole new DockSettings
 * value. Every control passes onUpdateSettings a copy of the current settings with one field
 * changed, so the caller owns the settings and this code keeps no state. Even the expanded flag
 * comes in as a parameter; the header only reports taps through onToggleExpanded. The usage-access
 * prompt sits outside the expanded check, so it also shows on a collapsed card. The body lambda
 * runs through DockSettingsCard with the caller's composer.
 */
package com.brirozo.app.ui.setup

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brirozo.app.data.prefs.DockAlignment
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.data.prefs.DockTheme
import com.brirozo.app.iconpack.IconPackInfo
import kotlin.math.roundToInt

// Collapsible card with one control per DockSettings field.
private val dockSettingsCardBody: @Composable (
    DockSettings,
    Boolean,
    List<IconPackInfo>,
    Boolean,
    () -> Unit,
    (DockSettings) -> Unit,
    () -> Unit
) -> Unit = { settings, usageGranted, iconPacks, expanded, onToggleExpanded, onUpdateSettings, onOpenUsageSettings ->
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // The whole header row is the tap target, and weight(1f) on the title pushes the arrow to
        // the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggleExpanded)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Dock settings", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Icon(
                imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = if (expanded) "Collapse" else "Expand"
            )
        }
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
            if (!usageGranted) {
                Text(
                    "Activity indicators and the recents button need usage access.",
                    style = MaterialTheme.typography.bodyMedium
                )
                Button(onClick = onOpenUsageSettings, modifier = Modifier.padding(vertical = 8.dp)) {
                    Text("Grant usage access")
                }
            }
            if (expanded) {
                SettingsControls(settings, iconPacks, onUpdateSettings)
            }
        }
    }
}

@Composable
private fun SettingsControls(
    settings: DockSettings,
    iconPacks: List<IconPackInfo>,
    onUpdateSettings: (DockSettings) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        SectionTitle("Alignment")
        // Each lambda copies the settings this composition was drawn with, so an update carries
        // every other field as it stood then.
        EnumChoices(DockAlignment.entries, settings.alignment) { onUpdateSettings(settings.copy(alignment = it)) }

        // The slider offers only values between these DockSettings bounds, so a drag cannot
        // produce a size outside them.
        IntSlider("Icon size", "${settings.iconSizeDp} dp", settings.iconSizeDp, DockSettings.MIN_ICON_DP..DockSettings.MAX_ICON_DP) {
            onUpdateSettings(settings.copy(iconSizeDp = it))
        }
        IntSlider("Opacity", "${settings.opacityPercent}%", settings.opacityPercent, DockSettings.MIN_OPACITY..DockSettings.MAX_OPACITY) {
            onUpdateSettings(settings.copy(opacityPercent = it))
        }

        SwitchRow("Magnify", settings.magnify) { onUpdateSettings(settings.copy(magnify = it)) }
        SwitchRow("Activity indicators", settings.indicators) { onUpdateSettings(settings.copy(indicators = it)) }
        SwitchRow("Recents button", settings.recentsButton) { onUpdateSettings(settings.copy(recentsButton = it)) }

        SectionTitle("Theme")
        EnumChoices(DockTheme.entries, settings.theme) { onUpdateSettings(settings.copy(theme = it)) }

        // Stored by package name; null means no icon pack.
        SectionTitle("Icon pack")
        // None is checked only when no pack is stored. If the stored package is missing from
        // iconPacks, no row in this group is checked.
        ChoiceRow("None", settings.iconPack == null) {
            onUpdateSettings(settings.copy(iconPack = null))
        }
        for (pack in iconPacks) {
            ChoiceRow(pack.label, settings.iconPack == pack.packageName) {
                onUpdateSettings(settings.copy(iconPack = pack.packageName))
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    // Top padding separates each section from the controls above it.
    Text(text, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 8.dp))
}

// A titled slider over whole numbers in [range]; it reports only a value that changed.
@Composable
private fun IntSlider(label: String, shown: String, value: Int, range: IntRange, onChange: (Int) -> Unit) {
    // The shown text is kept apart from value so callers can add units, as in "48 dp" or "80%".
    SectionTitle("$label: $shown")
    // The slider reports fractional positions while dragging. Rounding and comparing with value
    // drops moves that stay on the same whole number: from 48, a report of 48.4 is ignored, while
    // 48.6 calls onChange(49). For a range of 20..40, steps is 19, which puts a stop on each of
    // the 21 whole numbers. The label becomes the description because the visible title is a
    // separate Text.
    Slider(
        value = value.toFloat(),
        onValueChange = { if (it.roundToInt() != value) onChange(it.roundToInt()) },
        valueRange = range.first.toFloat()..range.last.toFloat(),
        // One step per whole number between the two ends.
        steps = range.last - range.first - 1,
        modifier = Modifier.semantics { contentDescription = label }
    )
}

// One radio row per constant, labelled by its name ("BOTTOM" -> "Bottom").
@Composable
private fun <T : Enum<T>> EnumChoices(values: List<T>, selected: T, onSelect: (T) -> Unit) {
    // Constants appear in one Row in declaration order, the order entries keeps.
    Row {
        for (value in values) {
            // onSelect receives the constant itself, so the label text has no effect on the value
            // passed out.
            ChoiceRow(value.name.lowercase().replaceFirstChar { it.uppercase() }, value == selected) { onSelect(value) }
        }
    }
}

// Radio button and label; the whole row is the click target.
@Composable
private fun ChoiceRow(label: String, selected: Boolean, onSelect: () -> Unit) {
    Row(
        modifier = Modifier
            .selectable(selected = selected, onClick = onSelect, role = Role.RadioButton)
            .padding(end = 12.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick = null leaves the click to the row's selectable modifier, so the button is not a
        // second tap target and accessibility sees a single radio item.
        RadioButton(selected = selected, onClick = null)
        Text(label, modifier = Modifier.padding(start = 4.dp))
    }
}

// Switch and label; the whole row toggles.
@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, onValueChange = onChange, role = Role.Switch)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f))
        // Null for the same reason: toggleable on the row handles the tap and reports the new
        // value.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** Called from DockSettingsItem with its composer; runs the composable body above. */
fun DockSettingsCard(
    settings: DockSettings,
    usageGranted: Boolean,
    iconPacks: List<IconPackInfo>,
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    onUpdateSettings: (DockSettings) -> Unit,
    onOpenUsageSettings: () -> Unit,
    composer: Composer,
    changed: Int
) {
    (dockSettingsCardBody as ComposableLambda).invoke(
        settings, usageGranted, iconPacks, expanded, onToggleExpanded, onUpdateSettings, onOpenUsageSettings,
        composer, changed
    )
}
