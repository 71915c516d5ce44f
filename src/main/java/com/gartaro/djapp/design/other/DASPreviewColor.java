/*
 * Saves and restores a preview button's color and its static or dynamic type as strings in a
 * HashMap, and on restore hands a non-black color to the attached ColorListener. getViewState
 * writes "COLOR" as "#" plus the hex form of topColorOff, and "COLOR_TYPE" as the enum label.
 * restoreViewState parses both back, and sets the type first so that the listener call is chosen
 * by the restored type. A listener has to be set before restoreViewState for the color to be
 * passed on.
 */
package com.gartaro.djapp.design.other;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.gartaro.djapp.design.components.DASButton;

import java.util.HashMap;

import ui.ColorListener;

public class DASPreviewColor extends DASButton {

    //  Enumeration

    public enum ColorType
    {
        /**
         * The label is what the view state stores and matches case-insensitively, so a saved
         * "static" also restores COLOR_TYPE_STATIC.
         */
        COLOR_TYPE_STATIC("STATIC"),
        COLOR_TYPE_DYNAMIC("DYNAMIC");

        private String label;

        /**
         * Constructeur d'une énumération de type de couleur d'aperçu
         * @param label le label
         */
        ColorType(String label)
        {
            this.label = label;
        }

        /**
         * Renvoi une chaine de caractère
         * @return un String correspondant au label d'une énumération
         */
        @Override
        public String toString() {
            return this.label;
        }
    }

    //  Variables

    private ColorType colorType                         =   ColorType.COLOR_TYPE_DYNAMIC;
    private ColorListener listener;

    //  Debug
    public static boolean debugMode = false;
    public static boolean verboseMode = false;

    public DASPreviewColor(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Restaure l'état d'une liste de préview de couleur
     * @param bundle  map des informations à restaurer
     */
    @Override
    public void restoreViewState(HashMap<String, String> bundle)
    {
        try
        {
            // Black doubles as "no color": when COLOR is absent or parses to exactly Color.BLACK,
            // the listener is not called.
            int color = Color.BLACK;

            if(bundle.containsKey("COLOR"))
            {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", so a saved "#ffff0000" gives
                // opaque red. A value it cannot parse throws, the exception is caught and logged
                // below, and then neither the type nor the listener is applied.
                color = Color.parseColor(bundle.get("COLOR"));
            }

            if(bundle.containsKey("COLOR_TYPE"))
            {
                // When no label matches, the current colorType is kept, which is
                // COLOR_TYPE_DYNAMIC unless it was set before.
                for(ColorType mColorType : ColorType.values())
                {
                    if(mColorType.toString().equalsIgnoreCase(bundle.get("COLOR_TYPE")))
                    {
                        setColorType(mColorType);
                        break;
                    }
                }
            }

            if(color != Color.BLACK && listener != null)
            {
                if(getColorType() == ColorType.COLOR_TYPE_DYNAMIC)
                {
                    listener.setDynamicColor(getUid(), color);
                }
                else  if(getColorType() == ColorType.COLOR_TYPE_STATIC)
                {
                    listener.setStaticColor(getUid(), color);
                }
            }
        }
        catch (Exception e) {
            Log.e("DEBUG_DJ_APP", "" + e.getMessage());
        }
    }

    /**
     * Récupère les états d'une liste de préview de couleur
     * @return le bundle généré
     */
    @Override
    public HashMap<String, String> getViewState()
    {
        HashMap<String, String> bundle = new HashMap<>();

        bundle.put("COLOR", "#" + Integer.toHexString(topColorOff));
        bundle.put("COLOR_TYPE", this.colorType.toString());

        return bundle;
    }

    /**
     * Returns this so calls can be chained.
     */
    public DASPreviewColor setColorType (ColorType colorType)
    {
        this.colorType = colorType;
        return this;
    }

    public ColorType getColorType ()
    {
        return this.colorType;
    }

    public ColorListener getListener () {return listener;}
    public void setListener (ColorListener listener) {this.listener = listener;}
}
