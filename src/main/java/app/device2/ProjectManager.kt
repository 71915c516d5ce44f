package app.device2

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.gartaro.djapp.DJApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import project.lightingsoft.dassdk.file.FileManagerException
import project.lightingsoft.dassdk.resources.exceptions.SdkException
import events.ProjectLoadedEvent
import app.veltaren.VeltaRenHandler

/**
 * Controller to manipulate the DLM project files.
 */
class ProjectManager(private val context: Context, private val listener: AppDirectoryListener) :
    AppDirectory(listener) {

    lateinit var settingManager: SettingsManager

    /**
     * Find a file that does not exist yet, following the rule "name" + "_" + n.
     * An existing default project file is returned as is.
     *
     * @return the unique file.
     */
    private fun uniqueFile(name: String): File {
        var n = 0
        var fName = name
        var f = File(directory.path + File.separator + fName + EXTENSION)

        while (f.exists()) {
            // Only the default project name stops the search, so an existing "Project 1.dlm" is
            // returned and reused instead of getting a suffix. The check can only match on the
            // first pass, because later passes add a suffix.
            if ("$fName$EXTENSION" == DEFAULT_NAME + EXTENSION) break
            n++
            val p = Pattern.compile("_[0-9]+$")
            val m = p.matcher(fName)
            // Once a _digits suffix is present, each retry drops it and appends the counter.
            // With Show.dlm and Show_1.dlm present, "Show" tries Show_1 and returns Show_2.dlm.
            if (m.find()) {
                fName = fName.substring(0, m.start())
            }
            fName = "${fName}_$n"
            f = File(directory.path + File.separator + fName + EXTENSION)
        }
        return f
    }

    override fun getDirectoryPath(): String {
        return DJApplication.instance.projectsPath
    }

    override fun onReady() {
        // This runs once the constructor is done, unlike getDirectoryPath, which runs on a worker
        // thread and may see context and listener unset. openProject needs it to have run.
        // Presets stay shared because they live in the SettingsManager companion.
        settingManager = SettingsManager(context, listener)
    }

    /**
     * Create a new project file with a unique name and make it the current one.
     *
     * @param silent If true the listeners are not told about the new file.
     */
    fun createProject(fileName: String, silent: Boolean): File {
        val f = uniqueFile(stripExtension(fileName))
        Log.d("DEBUG_DJ_APP", "Create project file : $f")

        try {
            // createNewFile returns false rather than throwing when the file exists, as for the
            // reused default project. The file still becomes current and listeners are notified.
            f.createNewFile()

            currentFile = f
            if (!silent) for (listener in listeners) listener.onFileCreated(this, f)
        } catch (e: IOException) {
            Log.e("DEBUG_DJ_APP", "Error to create dlm file.")
            // Errors reach listeners even when silent is true. currentFile keeps its previous
            // value, and the file that was not created is still returned.
            for (listener in listeners) listener.onError(
                this, f, FileManagerException(FileManagerException.FILE_ERROR, e.message)
            )
        }

        return f
    }

    /**
     * Decide which presets a new project starts with: the current ones, or none when keep is
     * false, so that only the default presets fill it when it is opened.
     *
     * @param fileName Name of the new project, with or without extension.
     * @param keep True to keep the current presets.
     */
    fun copyPresets(fileName: String, keep: Boolean) {
        if (!keep) settingManager.presets.clear()
    }

    /**
     * Delete a DLM project file.
     *
     * @param fileName File name, with or without extension.
     */
    fun deleteProject(fileName: String) {
        val adjustedName = stripExtension(fileName)
        val deleteTask = ProjectDeleteTask(
            this,
            File(directory.path + File.separator + adjustedName + EXTENSION)
        )
        // Deletion runs off the caller's thread, and the outcome arrives later through
        // onFileDeleted.
        deleteTask.execute()
    }

    /**
     * Open a DLM project file.  The file name can contain an extension or not.
     *
     * @param projectFileName File name, with or without extension.
     * @param async If true then the load will be called asynchronously
     */
    fun openProject(projectFileName: String, async: Boolean) {
        val tmpName = stripExtension(projectFileName)
        val tmpFile = File(directory.path + File.separator + tmpName + EXTENSION)
        // The file becomes current before loading and stays current if the load fails.
        currentFile = tmpFile


        VeltaRenHandler.load(tmpFile, object : VeltaRenHandler.LoadListener {
            override fun onSuccess(veltaRen: VeltaRenHandler, index: Int) {

                for (listener in listeners) {
                    listener.onFileOpened(this@ProjectManager, tmpFile)
                }

                val hasSettings = VeltaRenHandler.getHasSettings()
                if (hasSettings) {
                    // Presets stored in the project are loaded first with overwrite on. The asset
                    // load below passes overwrite false, so it only fills ids the project did not
                    // define.
                    settingManager.loadPresets(
                        VeltaRenHandler.getDocument(),
                        SettingsManager.PresetTag.PRESET_DLM_TAG.getValue(),
                        true
                    )
                }
                settingManager.loadPresetsAssetFileAsync(
                    "Preset$tmpName$CONFIG_EXTENSION",
                    SettingsManager.PresetTag.PRESET_XLM_TAG,
                    false
                )


                // This is posted right after the asset load is launched, so listeners of
                // ProjectLoadedEvent cannot count on the asset presets being in place yet.
                EventBus.getDefault().postSticky(ProjectLoadedEvent())
            }

            override fun onError(e: SdkException, index: Int) {

                for (listener in listeners) {
                    listener.onError(this@ProjectManager, tmpFile, e)
                }
            }
        }, 0, async)
    }

    /**
     * Rename operation is optimistic.  The rename is performed and if there are any errors we tell the
     * listeners and let them notify the users of the error.
     *
     * @param fileName Current name, with or without extension
     * @param newName New name, with or without extension
     */
    fun renameProject(fileName: String, newName: String) {
        val fromName = stripExtension(fileName)
        val toName = stripExtension(newName)

        val extension = EXTENSION

        val fileFile = File(directory.path + File.separator + fromName + extension)
        if (!fileFile.exists()) {
            Log.e("DEBUG_DJ_APP", "Error to rename dlm file.")
            for (listener in listeners) {
                listener.onError(
                    this,
                    fileFile,
                    FileManagerException(FileManagerException.FILE_ERROR)
                )
            }
            return
        }

        // A taken target name other than the default gets a _n suffix, so renaming a file to its
        // own name moves it to name_1.dlm.
        val toFile = uniqueFile(toName)
        Log.d("DEBUG_DJ_APP", "Rename project file : $fromName$extension -> ${toFile.name}")

        if (!fileFile.renameTo(toFile)) {
            Log.e("DEBUG_DJ_APP", "Error to rename dlm file.")
            for (listener in listeners) {
                listener.onError(
                    this,
                    fileFile,
                    FileManagerException(FileManagerException.FILE_ERROR)
                )
            }
            return
        }

        // currentFile changes only after a successful rename. Listeners get both the old and the
        // new File.
        currentFile = toFile
        for (listener in listeners) listener.onFileRenamed(this, fileFile, toFile)
    }

    /**
     * Save the current settings in the named DLM file, or create a new one if the name is null.
     *
     * @param name Name of the file to which to save, minus the extension
     * @param withSettings Save settings if true
     */
    fun saveProject(name: String?, withSettings: Boolean) {
        val file: File

        // takes care of managing the names of project files
        if (name == null) {
            // A null name always targets "Project 1.dlm", created if absent and reused if present,
            // since uniqueFile never suffixes the default name.
            file = createProject(DEFAULT_NAME + EXTENSION, false)
            currentFile = file
        } else {
            val tmpName = stripExtension(name)
            file = File(directory.path + File.separator + tmpName + EXTENSION)
            currentFile = file

            if (file.exists()) {
                // save a backup as <name>.dlm.bak
                val backup = File(directory.path + File.separator + file.name + ".bak")
                if (backup.exists() && !backup.delete()) {
                    Log.e("DEBUG_DJ_APP", "Error to delete bak file.")
                }

                try {
                    backup.createNewFile()
                    val src = FileInputStream(file)
                    try {
                        val dst = FileOutputStream(backup)
                        try {
                            val buffer = ByteArray(1024)
                            var len = src.read(buffer)
                            while (len > 0) {
                                dst.write(buffer, 0, len)
                                len = src.read(buffer)
                            }
                        } finally {
                            dst.close()
                        }
                    } finally {
                        src.close()
                    }
                } catch (e: IOException) {
                    Log.e("DEBUG_DJ_APP", "Error to create bak file.")
                    e.printStackTrace()
                }
            }
        }

        // getSettingsElement holds what savePresets last built. getDefaultConfig is null until
        // some SettingsManager's onReady has run.
        val extraContent = when (withSettings) {
            true -> SettingsManager.getSettingsElement()
            false -> SettingsManager.getDefaultConfig()
        }

        VeltaRenHandler.save(file, object : VeltaRenHandler.SaveListener {
            override fun onSaved(veltaRen: VeltaRenHandler, file: File, index: Int) {
                for (listener in listeners) listener.onFileSaved(this@ProjectManager, file)
            }
        }, 0, extraContent)
    }

    /**
     * List the project files of the directory.
     */
    fun loadProjectList() {
        val listTask = ProjectListTask(this)
        listTask.execute()
    }

    /**
     * Delete the project file.
     */
    private class ProjectDeleteTask constructor(
        private val projectManager: ProjectManager, private val deleteFile: File
    ) :
        AsyncTask<Void, Int?, Boolean?>() {
        override fun doInBackground(vararg params: Void?): Boolean? {
            // A missing file counts as deleted, so listeners get true through onFileDeleted.
            if (!deleteFile.exists()) return true;
            return deleteFile.delete()
        }

        override fun onPostExecute(result: Boolean?) {
            for (listener in projectManager.listeners) {
                listener.onFileDeleted(projectManager, deleteFile, result)
            }
        }
    }

    /**
     * Make an inventory of the project files of the directory.
     */
    private class ProjectListTask constructor(private val projectManager: ProjectManager) :
        AsyncTask<Void?, Int?, Array<String>>() {
        override fun doInBackground(vararg params: Void?): Array<String> {
            val builder = mutableListOf<String>()

            // list returns null when the folder cannot be read, and that is reported as an empty
            // list.
            val list = projectManager.directory.list() ?: return builder.toTypedArray()

            for (name in list) {
                // The extension is taken from the first dot, so "Show.dlm" is listed as "Show",
                // while "Show.v2.dlm" yields "v2.dlm" and is left out.
                if (EXTENSION.substring(1) == getExtension(name)) builder.add(
                    stripExtension(
                        name
                    )
                )
            }
            return builder.toTypedArray()
        }

        override fun onPostExecute(listFiles: Array<String>) {
            for (listener in projectManager.listeners) listener.onFilesListed(projectManager, listFiles)
        }
    }

    companion object {
        /**
         * This is kept in the companion, so every ProjectManager shares one current file.
         */
        private var currentFile: File? = null

        val EXTENSION = ".dlm"
        private const val CONFIG_EXTENSION = "Config.xml"
        private val DEFAULT_NAME = "Project 1"

        /**
         * Get an extension from a file name
         * @param fileName file name
         * @return the extension, or null
         */
        fun getExtension(fileName: String): String? {
            // Splits at the first dot. A dot at index 0 is not taken as an extension, so ".dlm"
            // gives null.
            val idx = fileName.indexOf(".")
            return if (idx > 0) fileName.substring(idx + 1, fileName.length) else null
        }

        /**
         * Remove any extension from a file name.
         *
         * @param fileName File name to strip.
         * @return The file name without any extension.
         */
        fun stripExtension(fileName: String): String {
            // Cuts at the first dot, so "Show.v2.dlm" becomes "Show", while a leading dot as in
            // ".dlm" leaves the name unchanged. Every project method runs names through this, so a
            // project name cannot keep a dot.
            val idx = fileName.indexOf(".")
            return if (idx > 0) fileName.substring(0, idx) else fileName
        }
    }
}
