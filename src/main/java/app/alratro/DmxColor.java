/*
 * A color with a label, an ARGB value and a mutable selected flag, plus a shared list of eleven
 * preset colors built when the class loads. `Companion` reads or replaces that list and collects
 * the entries whose flag is set.
 */
package app.alratro;

import android.graphics.Color;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DmxColor {
    public static final DmxColor.Companion Companion = new DmxColor.Companion((DefaultConstructorMarker)null);
    private final String label;
    private final int color;
    /**
     * The only mutable field. The preset list holds shared instances, so `setSelected` on an entry
     * changes what every later `getColor` call returns.
     */
    private boolean selected;
    private static List<DmxColor> colors;

    public DmxColor(String name, int color, boolean selected) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.label = name;
        this.color = color;
        this.selected = selected;
    }

    public final int getColor() {
        return this.color;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    static {
            // `Color.parseColor` turns "#RRGGBB" into an opaque ARGB int, so "#FF8200" becomes
            // 0xFFFF8200. Every preset starts unselected.
            colors = CollectionsKt.listOf(new DmxColor[]{new DmxColor("White", Color.parseColor("#FFFFFF"), false), new DmxColor("Lime green", Color.parseColor("#96FF00"), false), new DmxColor("Green", Color.parseColor("#00FF00"), false), new DmxColor("Cyan", Color.parseColor("#00FFFF"), false), new DmxColor("Blue", Color.parseColor("#0000FF"), false), new DmxColor("Purple", Color.parseColor("#AA00FF"), false), new DmxColor("Pink", Color.parseColor("#FF00FF"), false), new DmxColor("Magenta", Color.parseColor("#FF0096"), false), new DmxColor("Red", Color.parseColor("#FF0000"), false), new DmxColor("Orange", Color.parseColor("#FF8200"), false), new DmxColor("Yellow", Color.parseColor("#FFFF00"), false)});
     }


    public static final class Companion {
        public final List<DmxColor> getColors() {
            return DmxColor.colors;
        }

        /**
         * Replaces the whole shared list. `checkNotNullParameter` throws if `colors` is null.
         */
        public final void setColors(List<DmxColor> colors) {
            Intrinsics.checkNotNullParameter(colors, "<set-?>");
            DmxColor.colors = colors;
        }

        // Colors currently marked as selected
        public final List<DmxColor> getColor() {
            // Builds a new list in the shared list's order on each call; it is empty when nothing
            // is selected.
            List<DmxColor> result = new ArrayList<>();
            for (DmxColor color : this.getColors()) {
                if (color.isSelected()) {
                    result.add(color);
                }
            }

            return result;
        }

        private Companion() {
        }

        /**
         * The static `Companion` field calls this constructor, passing a null marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
