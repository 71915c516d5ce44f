/*
 * Keeps light presets and auto-mood presets in shared tables, reads them from parsed XML and
 * writes them back into one settings element. All tables, the default config and the settings
 * element live in the companion, so every instance reads and writes the same data. onReady parses
 * the bundled default config. After that, presets arrive either from a caller's Document through
 * loadPresets, or from an asset through loadPresetsAssetFileAsync. That path goes through
 * loadPreset, XmlFileManager and onRootElement, and it ends in onLoaded. savePresets and
 * savePreset rebuild the settings element, and ProjectManager.saveProject writes that element into
 * a project file.
 */
package app.device2

import android.content.Context
import android.util.Log
import android.util.SparseArray
import com.gartaro.djapp.DJApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import project.lightingsoft.dassdk.xml.XmlErrorInfo
import xml.XmlFileManager
import xml.XmlLoadListener
import xml.XmlSaveListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.alratro.AutoMoodPreset
import app.alratro.ChannelOverride
import app.alratro.Preset
import app.alratro.ViewStateHolder
import org.greenrobot.eventbus.EventBus
import org.jdom2.Document
import org.jdom2.Element
import org.jdom2.input.SAXBuilder
import project.lightingsoft.dassdk.xml.XMLManagerException
import app.mode.AutomoodChangeEvent

/**
 * Helper class to store and retrieve presets.  Most operations are synchronous.
 */
class SettingsManager(private val context: Context?, appDirListener: AppDirectoryListener?) :
        AppDirectory(appDirListener), XmlSaveListener, XmlLoadListener {


    /**
     * loadPreset sets this just before XmlFileManager.load, and onRootElement reads it back. A patch
     * therefore uses the flag from the most recent loadPreset call on this instance.
     */
    private var overwrite = true

    /**
     * The integer values are what actually travel through XmlFileManager and loadPresets, which
     * compare them as plain Ints; loadPresets also tests the literal 0 for PRESET_DLM_TAG.
     */
    enum class PresetTag(private val value: Int) {

        PRESET_DLM_TAG(0),
        AUTOMOOD_TAG(1),
        PRESET_XLM_TAG(2);

        fun getValue(): Int {
            return value
        }
    }

    /**
     * Forwards the parsed document to loadPresets, keeping the tag it arrived with and using the
     * overwrite flag stored by loadPreset.
     */
    override fun onRootElement(document: Document?, element: Element?, tag: Int): Boolean {
        loadPresets(document, tag, overwrite)
        return true
    }

    /**
     * Only auto-mood loads raise an AutomoodChangeEvent; loads for the other two tags finish
     * silently.
     */
    override fun onLoaded(document: Document?, element: Element?, tag: Int) {
        if (tag == PresetTag.AUTOMOOD_TAG.getValue()) {
            EventBus.getDefault().post(AutomoodChangeEvent())
        }
    }

    /**
     * Stores the root element of the bundled default config in the companion, where loadPresets
     * falls back to it when given a null document.
     */
    override fun onReady() {
        val stream = context?.assets?.open("presetDefaultConfig.xml")
        val presetMessage = stream?.bufferedReader()?.use { it.readText() }

        val xmlBuilder = SAXBuilder()
        val document = xmlBuilder.build(StringReader(presetMessage ?: ""))
        defaultConfig = document.rootElement
    }

    /**
     * Save all presets for this project.
     */
    fun savePresets() {
        // The companion holds a single element, so each save rebuilds it in place instead of
        // creating a new one.
        val settingsElement = settingsElement
        // The VERSION attribute exists only after the first save, so this clears the children left
        // by that earlier save before the new PRESETS child is added.
        if (settingsElement.hasAttributes()) {
            settingsElement.removeContent()
        }
        settingsElement.setAttribute("VERSION", "1")

        val presetsElement = Element("PRESETS")

        // Walks the SparseArray by position and not by key, so presets are written in ascending id
        // order.
        val size = presets.size() - 1
        for (x in 0..size) {

            var saved: Preset? = null
            if (x < presets.size()) saved = presets.valueAt(x)
            if (saved == null) continue

            val preset = Element("PRESET")
            preset.setAttribute("ID", saved.getId())
            preset.setAttribute("NAME", saved.getName())

            // Each override type becomes a child element named after the type, with one STATE per
            // ChannelOverride whose values become attributes; an empty type key is skipped.
            for (type in saved.getOverrides().keys) {
                if (type != "") {
                    val eType = Element(type)

                    val list = saved.getOverrides()[type]
                    if (list != null) {
                        for (state in list) {
                            val xmlState = Element("STATE")
                            for (key in state.getValues().keys) {
                                xmlState.setAttribute(key, state.getValues().get(key))
                            }
                            eType.addContent(xmlState)
                        }
                    }
                    preset.addContent(eType)
                }
            }
            presetsElement.addContent(preset)
        }
        settingsElement.addContent(presetsElement)
    }

    /**
     * Load the presets and put into local data structures.
     *
     * @param doc      Document to load, or null for the default configuration.
     * @param tag      Which type of patch to load.  See [PresetTag]
     * @param overwrite True to overwrite with any data and false if the data for the id already
     * exists keep that and ignore the rest.
     */
    fun loadPresets(doc: Document?, tag: Int, overwrite: Boolean) {
        // With no document, the default config from onReady is read; if that has not been parsed
        // yet, nothing loads and onLoaded is not called.
        val configElem = if (doc == null) defaultConfig else doc.rootElement
        if (configElem == null) return

        var elemSet = configElem
        // Project documents (tag 0) keep their presets under a SETTINGS child, while asset
        // documents keep PRESETS directly under the root.
        if (doc != null && tag == 0) {
            elemSet = configElem.getChild("SETTINGS") ?: configElem
        }

        var presetsArr: MutableList<Element>? = null
        // A missing PRESETS or MOODPRESETS element makes getChild return null, and the call on it
        // then throws. The exception is caught here, presetsArr stays null and no preset is
        // parsed, but onLoaded still runs.
        try {
            if (tag == PresetTag.AUTOMOOD_TAG.getValue()) {
                val moodPresets = elemSet.getChild("MOODPRESETS")
                presetsArr = moodPresets.getChildren("MOODPRESET")
            } else {
                val presets = elemSet.getChild("PRESETS")
                presetsArr = presets.getChildren("PRESET")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // parse the presets

        if (presetsArr != null) {
            for (presetEl in presetsArr) {
                val preset: Preset

                // create an autoMoodPreset if necessary
                if (tag == PresetTag.AUTOMOOD_TAG.getValue()) {
                    // Auto-mood presets carry a beat count as well; NUMBER_OF_BEATS="8" gives
                    // setNumberOfBeats(8).
                    preset = AutoMoodPreset()
                    val numberOfBeats = presetEl.getAttributeValue("NUMBER_OF_BEATS") ?: ""
                    preset.setNumberOfBeats(Integer.parseInt(numberOfBeats))
                } else {
                    preset = Preset()
                }

                val id = presetEl.getAttributeValue("ID")
                preset.setId(id)
                preset.setName(presetEl.getAttributeValue("NAME") ?: "")

                // override values
                for (presetsOverridesTypeEl in presetEl.getChildren()) {
                    // The element name is the key the override is stored under, and savePresets
                    // writes that key back as the element name.
                    val type = presetsOverridesTypeEl.name

                    // override settings
                    for (state in presetsOverridesTypeEl.getChildren()) {

                        // Every attribute of a STATE is kept as a string, including ORDER and
                        // TIME, which are also parsed into ints below.
                        val overrides = HashMap<String, String>()

                        for (overrideAtt in state.getAttributes()) {
                            overrides[overrideAtt.getName()] = overrideAtt.getValue()
                        }

                        val locOverride = ChannelOverride()
                        locOverride.setValues(overrides)

                        // order
                        if (overrides.containsKey("ORDER")) {
                            locOverride.setOrder(Integer.parseInt(overrides["ORDER"]!!))
                        }

                        // time
                        if (overrides.containsKey("TIME")) {
                            locOverride.setTime(Integer.parseInt(overrides["TIME"]!!))
                        }
                        preset.addOverride(type, locOverride)
                    }
                }

                // store the preset under its id
                if (tag == PresetTag.AUTOMOOD_TAG.getValue()) {
                    // Mood presets always replace any entry with the same id, whatever overwrite
                    // says.
                    moodPresets.put(Integer.parseInt(id), preset as AutoMoodPreset)
                } else {
                    val key = Integer.parseInt(id)
                    // With id 3 already present, a load with overwrite false keeps the old preset
                    // 3 and drops the new one; with overwrite true the new one replaces it.
                    if (overwrite || presets.get(key) == null) {
                        presets.put(key, preset)
                    }
                }
            }
        }

        onLoaded(doc, configElem, tag)
    }

    /**
     * Extract the states from the given [ViewRegistry] then store that along with the id provided into the
     * global preset data structure.
     */
    fun savePreset(id: Int, preset: Preset, listener: ViewRegistry) {

        // Only views that are ViewStateHolders contribute, each under its uid, so savePreset runs
        // the collected states through the same override path that loadPresets fills.
        for (item in listener.getViews()) {
            if (item is ViewStateHolder) {

                val state = item.viewState
                val ov = ChannelOverride()
                ov.setValues(state)
                preset.addOverride(item.uid, ov)
            }
        }
        // Replaces any preset stored under this id, then savePresets rebuilds the settings element
        // from the whole table.
        presets.put(id, preset)
        savePresets()
    }

    override fun onXmlError(e: XMLManagerException, tag: Int) {
        Log.d("SettingsManager", "Unable to parse document", e)
    }

    override fun onDocumentReady(file: File, doc: Document?, tag: Int) {}

    override fun getDirectoryPath(): String = DJApplication.instance.settingsPath

    /**
     * Loads an xml Project file from assets in the application.
     *
     * @param fileName name of the asset file
     * @param tag 0=global presets, 1=auto mood presets, 2 = global presets from XLM.
     * @param overwrite true to overwrite any presets that already exist with the same
     * id.
     */
    fun loadPresetsAssetFileAsync(fileName: String, tag: PresetTag, overwrite: Boolean) {
        // Runs on a background dispatcher, so the caller returns before any preset is stored. Two
        // loads started close together share the one overwrite field.
        GlobalScope.launch(Dispatchers.Default) {
            loadPreset(fileName, tag, overwrite)
        }
    }

    private fun loadPreset(file: String, tag: PresetTag, overwrite: Boolean) {
        this.overwrite = overwrite

        // Only auto-mood loads read the named asset; the other tags always read
        // presetDefaultConfig.xml, and the name is kept only in currentFileName.
        val xmlFile = if (tag === PresetTag.AUTOMOOD_TAG) file else "presetDefaultConfig.xml"

        try {
            val bos = ByteArrayOutputStream()
            val inputStream = context?.assets?.open(xmlFile)
            if (inputStream != null) {
                val buffer = ByteArray(10240)
                var len: Int
                // read returns -1 at end of stream, which ends the loop.
                while (inputStream.read(buffer).also { len = it } >= 0) {
                    bos.write(buffer, 0, len)
                }
                bos.close()
                inputStream.close()
            }
            val content = bos.toString()

            try {
                // Set before each parse, so it holds the name passed to the most recent load on
                // any instance.
                currentFileName = file
                XmlFileManager.load(content, this, tag.getValue())
            } catch (e: XMLManagerException) {
                // Wraps the failure with the tag so that onXmlError, which only logs it, receives
                // the same tag as the failed load.
                onXmlError(
                    XMLManagerException(
                        XmlErrorInfo(
                            e.message,
                            tag.getValue()
                        )
                    ), tag.getValue()
                )
            }

        } catch (e: Exception) {
            Log.e(TAG, "Unable to read asset file $xmlFile", e)
        }
    }

    /**
     * Every instance returns the companion table, so clearing it through one instance, as
     * ProjectManager.copyPresets does, empties it for all instances.
     */
    val presets: SparseArray<Preset>
        get() = Companion.presets

    companion object {
        private const val TAG = "SettingsManager"
        private var defaultConfig: Element? = null

        private val presets = SparseArray<Preset>()
        private val moodPresets = SparseArray<AutoMoodPreset>()

        private var currentFileName = "presetDefaultConfig.xml"

        /**
         * A single element shared by all instances and returned by getSettingsElement;
         * ProjectManager.saveProject hands it to VeltaRenHandler.save when withSettings is true.
         */
        private val settingsElement = Element("SETTINGS")

        fun getMoodPresets(): SparseArray<AutoMoodPreset> {
            return moodPresets
        }

        fun getDefaultConfig(): Element? {
            return defaultConfig
        }

        fun getSettingsElement(): Element {
            return settingsElement
        }
    }
}
