/*
 * Runs a file and media picker screen: it lists files supplied by a presenter, lets the user open
 * buckets, search, capture with the camera and select items, and hands the chosen files back to
 * the caller as intent extras. onCreate reads a FilePickerConfig and creates an
 * AttachmentPickerPresenter (viewModel) and a MediaPlaybackController. It then either starts a
 * system picker through LauncherConfigs, or builds the grid and loads media once storage
 * permission is granted. Every change to the visible list replaces the contents of allItems and
 * then calls dispatchDiff with a snapshot of the previous items; dispatchDiff adds camera
 * placeholders and pushes a DiffUtil update to the adapter. Selection lives in the shared
 * AttachmentSelector singleton keyed by ticketId, and results leave through returnFiles or through
 * CropView for avatar and single-image flows.
 */
package org.talnefen.messenger.activity.filepicker

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Point
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.attachments2.AttachmentPickerHost
import app.attachments2.AttachmentPickerPresenter
import app.attachments2.AttachmentPickerView
import app.launch.context.LauncherConfigs
import app.launch.context.ResolverProvider
import app.media.upload.MediaEventTarget
import app.media.upload.MediaItemLoader
import app.media.upload.MediaPlaybackController
import app.security.BaseActivity
import app.core.model.Attachment2
import app.core.KeyboardDismisser
import app.picker.holders.FileViewHolder
import app.picker.holders.PickerViewHolder
import app.interaction.AppInteractionManager
import app.ui.SwipeBackActivity
import app.permission.PermissionState
import app.attachment.selection.AttachmentSelector
import app.ui.filepicker.FileDiffCallback
import app.ui.filepicker.FilePickerAdapter
import app.ui.filepicker.FileSelectionAdapter
import app.widget.callback.PlaybackListener

import picker.media.lib.adapter.MediaGridAdapter
import picker.media.lib.config.FilePickerConfig
import app.media.grid.GridSpacingDecoration
import app.media.listener.MediaSelectionListener
import picker.media.lib.loader.MediaFileParser
import app.di.KoinHolder
import app.permission.PermissionRequester
import org.koin.java.KoinJavaComponent
import app.media.listener.MediaStoreUris
import app.media.model.BucketMediaFile
import app.media.model.CameraFile
import app.media.model.MediaFile

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.crop.CropView
import org.talnefen.messenger.view.search.SearchEditText

import java.io.File

/**
 * Implements the adapter, grid, playback and resolver callback interfaces so those collaborators
 * can all call back into this one activity. The mutable fields below are shared between those
 * callbacks and the lifecycle methods.
 */
class FilePickerActivity : BaseActivity(), AttachmentPickerHost, MediaGridAdapter.MediaSelectionListener<FileViewHolder>, FilePickerAdapter.PickerHost, FilePickerAdapter.PickerContext, MediaEventTarget, ResolverProvider {
    lateinit var recyclerView: RecyclerView
    /**
     * Kept so updateLayoutManager can remove the previous spacing decoration before adding a new
     * one; without the removal, the spacing of each rebuild would stack on the grid.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Assigned a MediaPlaybackController in onCreate and cast back to that type wherever it is
     * used; it is null only before onCreate runs.
     */
    var selectionHelper: MediaItemLoader<MediaFile>? = null
    lateinit var bucketView: View
    var searchEditText: SearchEditText? = null
    lateinit var clearButton: View
    /**
     * Emptying the field sends searchWatcher into its empty-query branch, which restores the view
     * mode that was active before the search began.
     */
    var clearClickListener: View.OnClickListener = object : View.OnClickListener {
        public override fun onClick(v: View) {
            searchEditText!!.setText("")
        }
    }
    /**
     * On the first non-empty query, saves the current view mode and switches to MEDIA_MODE_SEARCH;
     * lastViewMode of -1 means no search is active.
     */
    val searchWatcher: TextWatcher = object : TextWatcher {
        var lastViewMode: Int = -1

        public override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val query: String = s.toString()
            if (query.length == 0) {
                clearButton.setVisibility(View.GONE)
                // Restores only when a search actually started. For example, in grid mode 2,
                // typing "a" sets lastViewMode=2 and viewMode=4; clearing the text sets viewMode
                // back to 2 and lastViewMode to -1.
                if (lastViewMode != -1) {
                    viewMode = lastViewMode
                    updateLayoutManager()
                    if (viewModel != null) {
                        (viewModel as AttachmentPickerPresenter).updateAggregator(lastViewMode)
                    }
                    // showFiles replaces allItems with the presenter's items for the restored mode
                    // and adds camera placeholders or the empty state when that list is empty.
                    showFiles(this@FilePickerActivity, (viewModel as AttachmentPickerPresenter).getCurrentItems())
                    updateTitle()
                    lastViewMode = -1
                }
            } else {
                clearButton.setVisibility(View.VISIBLE)
                // Keeps the mode from before the first keystroke, so later keystrokes do not
                // overwrite the saved mode with MEDIA_MODE_SEARCH.
                if (lastViewMode == -1) {
                    lastViewMode = viewMode
                }
                // The layout manager is rebuilt only on entering search, not on every keystroke.
                if (viewMode != MEDIA_MODE_SEARCH) {
                    viewMode = MEDIA_MODE_SEARCH
                    updateLayoutManager()
                }
                if (viewModel != null) {
                    // Each change re-runs the presenter search with the whole query string, not
                    // just the added characters.
                    val files: MutableList<MediaFile?>? = (viewModel as AttachmentPickerPresenter).search(query)
                    showFiles(this@FilePickerActivity, files)
                    updateTitle()
                }
            }
        }

        public override fun afterTextChanged(s: Editable) {
        }
    }
    /**
     * Passed to SearchEditText.setContextActionCallback in onCreate. Only onPause acts: it reopens
     * the keyboard on the search field when that view exists.
     */
    val searchCallback: PlaybackListener = object : PlaybackListener {
        public override fun onStop() {
        }

        public override fun onPlay() {
        }

        public override fun onPause() {
            val text = searchEditText
            if (text != null) {
                showKeyboard(text)
            }
        }
    }
    lateinit var emptyView: View
    lateinit var emptyText: TextView
    /**
     * Set in onCreate to an AttachmentPickerPresenter; almost every method casts it to that type
     * before use.
     */
    @JvmField var viewModel: AttachmentPickerView? = null
    var formatController: LauncherConfigs? = null
    /**
     * Holds MEDIA_MODE_LIST, MEDIA_MODE_GRID or MEDIA_MODE_SEARCH and starts from
     * configs.defaultViewMode; updateLayoutManager and addPlaceholders both branch on it.
     */
    var viewMode: Int = 0
    var selectionLimit: Int = 0
    /**
     * Makes the loadMedia listener handle only the first non-null result it receives.
     */
    var filesLoaded: Boolean = false
    @JvmField var includeDuration: Boolean = false
    var configs: FilePickerConfig? = null
    var adapter: FilePickerAdapter<PickerViewHolder>? = null
    /**
     * -1 when the launching intent carries no ticket id; getTicket uses that value to choose the
     * selector's second constructor argument.
     */
    var ticketId: Long = 0
    /**
     * The same list instance is handed to FileSelectionAdapter, so it is changed in place. Callers
     * copy it before clearing so that dispatchDiff receives the previous contents.
     */
    var allItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>()
    /**
     * One saved layout state per opened bucket: onFileOpened pushes one before entering, and
     * navigateBack pops one to restore the parent's scroll position.
     */
    var previousScrollState: java.util.Stack<Parcelable?> = java.util.Stack<Parcelable?>()
    /**
     * Index of the highlighted row in allItems, or -1 for none. dispatchDiff shifts it past any
     * camera placeholders.
     */
    @JvmField var highlightedIndex: Int = -1
    /**
     * dispatchDiff compares the ticket's current selection against this set to find ids whose
     * selected state differs from it.
     */
    var preSelected: MutableSet<Long?> = HashSet<Long?>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the builder's defaults when the caller sent no config, so later configs!!
        // reads do not fail.
        configs = getIntent().getParcelableExtra<FilePickerConfig>(EXTRA_CONFIGS)
        if (configs == null) {
            configs = FilePickerConfig.FilePickerConfigBuilder().build()
        }
        this.viewMode = configs!!.defaultViewMode
        this.selectionLimit = configs!!.maxSelection
        this.ticketId = getIntent().getLongExtra(EXTRA_TICKET_ID, -1L)
        this.selectionHelper = MediaPlaybackController(this, ticketId)
        // Must run before the next line, because it may null AttachmentSelector.pickerActivity
        // when a selector with this same ticket id is still registered.
        checkSelectionTicketId(ticketId)
        AttachmentSelector.pickerActivity = this
        viewModel = AttachmentPickerPresenter(this, this.ticketId, this.selectionLimit)
        (viewModel as AttachmentPickerPresenter).includeImages = configs!!.showImages
        (viewModel as AttachmentPickerPresenter).includeVideos = configs!!.showVideos
        (viewModel as AttachmentPickerPresenter).includeDocuments = configs!!.showDocuments
        // In direct selection the system picker is launched and onCreate returns before
        // setContentView, so no views or adapter exist. That is why onSaveInstanceState and
        // onRestoreInstanceState return early in this mode.
        if (isDirectSelection) {
            this.formatController = LauncherConfigs(this, configs!!)
            formatController!!.requestFilePick()
            return
        }
        applyTheme(false, false)
        applyWindowColors()
        setContentView(R.layout.activity_filepicker)
        KeyboardDismisser.install(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(true)
        // When no image size is configured, the cell size comes from the shorter screen side. For
        // example, a 1080x2340 display with portraitSpanCount 3 gives 1080/3 = 360 px.
        var gridSize: Int = this.configs!!.imageSize
        if (gridSize <= 0) {
            val size = Point()
            getWindowManager().getDefaultDisplay().getSize(size)
            gridSize = Math.min(size.x, size.y) / this.configs!!.portraitSpanCount
        }
        val iconScale: Boolean = this.configs!!.iconScale
        // The adapter receives allItems itself and the current ticket, so later in-place edits to
        // allItems are what it renders.
        val selectionAdapter = FileSelectionAdapter(this, this.allItems, getTicket(), gridSize)
        this.adapter = selectionAdapter
        selectionAdapter.isSelectable = true
        selectionAdapter.isSelectable = true
        selectionAdapter.showFileDetails = this.configs!!.showFileDetails
        selectionAdapter.boundaryListener = this
        selectionAdapter.iconScale = iconScale
        selectionAdapter.setSelectedFiles(this.configs!!.selectedMediaFiles)
        // These callbacks index allItems directly, so adapter positions must match allItems,
        // including any camera placeholders that dispatchDiff inserts at the front.
        var listener: MediaGridAdapter.MediaClickListener = object : MediaGridAdapter.MediaClickListener {
            public override fun onItemDetached(position: Int) {
                // Negative positions, such as a holder with no adapter position, are ignored so
                // allItems is not indexed with them.
                if (position < 0) {
                    return
                }
                val file: MediaFile? = allItems[position]
                if ((selectionHelper as MediaPlaybackController).isCurrentMedia(file!!)) {
                    (selectionHelper as MediaPlaybackController).stop()
                }
            }

            public override fun onItemClick(position: Int): Boolean {
                if (position < 0) {
                    return false
                }
                hideKeyboard(searchEditText)
                val file: MediaFile? = allItems[position]
                if (selectionHelper != null) {
                    (selectionHelper as MediaPlaybackController).onMediaClick(file!!)
                    // The old and new lists are the same object here, so any update can only come
                    // from the highlighted index and the changed selection ids that
                    // FileDiffCallback receives. The call runs before highlightedIndex is
                    // reassigned below.
                    dispatchDiff(highlightedIndex, allItems)
                    // audio items keep their position highlighted
                    if (file.mediaType == 2) {
                        highlightedIndex = position
                    }
                    return true
                }
                return false
            }

            // Lets the grid mark the row whose file the playback controller reports as the current
            // media.
            public override fun isItemActive(position: Int): Boolean {
                val file: MediaFile? = allItems[position]
                return (selectionHelper as MediaPlaybackController).isCurrentMedia(file!!)
            }
        }
        this.adapter!!.selectionListener = listener
        this.adapter!!.host = this
        this.adapter!!.hostContext = this
        recyclerView = findViewById<RecyclerView>(R.id.file_picker_recycler_view)
        updateLayoutManager()
        recyclerView.setAdapter(this.adapter)
        // Animations stay off until loadMedia receives its first results, which then installs a
        // DefaultItemAnimator.
        recyclerView.setItemAnimator(null)
        // Returning false hides the keyboard on touch without consuming the event, so scrolling
        // and item clicks still work.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            public override fun onTouch(v: View, event: MotionEvent): Boolean {
                hideKeyboard(searchEditText)
                return false
            }
        })
        bucketView = findViewById<View>(R.id.file_picker_bucket_container)
        clearButton = findViewById<View>(R.id.btn_clear_search)
        clearButton.setOnClickListener(clearClickListener)
        searchEditText = findViewById<SearchEditText>(R.id.et_search)
        // The search hint text comes from the presenter's "search" setting.
        searchEditText!!.setHint((viewModel as AttachmentPickerPresenter).getSetting("search"))
        searchEditText!!.addTextChangedListener(searchWatcher)
        searchEditText!!.setContextActionCallback(searchCallback)
        emptyView = findViewById<View>(R.id.file_picker_no_files)
        emptyText = findViewById<TextView>(R.id.file_picker_no_files_text)
        emptyText.setText(getString3("noFiles"))
        // Loads immediately only when both storage permissions are already granted. Otherwise
        // onRequestPermissionsResult calls loadMedia after a grant, or the activity finishes.
        if (checkPermissions(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_READ_PERMISSION)) {
            loadMedia()
        }
    }

    /**
     * If the shared selector already carries this ticket id, it is discarded together with its
     * activity reference; a selector with another id, or no selector, is left alone. For example,
     * instance.ticketId 5 with argument 5 nulls both; with argument 7 nothing changes.
     */
    private fun checkSelectionTicketId(ticketId: Long) {
        val searchTicketId: Long? = AttachmentSelector.instance?.ticketId
        val changeSearchTicket: Boolean = searchTicketId != null && searchTicketId == ticketId
        if (changeSearchTicket) {
            AttachmentSelector.pickerActivity = null
            AttachmentSelector.instance = null
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.chat_attach, menu)
        menu.findItem(R.id.action_done).setTitle(getString3("file_picker_done"))
        return true
    }

    /**
     * Up navigation goes through navigateBack, so it first leaves open buckets before closing the
     * screen.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        if (id == android.R.id.home) {
            navigateBack()
            return true
        }
        if (id == R.id.action_layout) {
            // Toggles between list and grid. From search mode (4) this evaluates to
            // MEDIA_MODE_LIST, because the test only checks for LIST.
            viewMode = if (viewMode == MEDIA_MODE_LIST) MEDIA_MODE_GRID else MEDIA_MODE_LIST
            updateLayoutManager()
            return true
        }
        if (id == R.id.action_done) {
            // Done returns the ticket's selectedFiles, which may route a single file through
            // cropping in finishSelection.
            finishSelection(getTicket().selectedFiles)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The layout toggle is shown only at the root, with a non-empty presenter list, in grid or
     * list mode. The icon follows the current mode even while the item is hidden.
     */
    public override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val chooseViewMode: MenuItem = menu.findItem(R.id.action_layout)
        val presenter: AttachmentPickerPresenter = viewModel as AttachmentPickerPresenter
        if (presenter.isAtRoot()) {
            val items: MutableList<MediaFile?>? = presenter.allItems
            if (items == null) {
                chooseViewMode.setVisible(false)
            } else {
                if (items.isNotEmpty()) {
                    if (viewMode != MEDIA_MODE_GRID && viewMode != MEDIA_MODE_LIST) {
                        chooseViewMode.setVisible(false)
                    } else {
                        chooseViewMode.setVisible(true)
                    }
                } else {
                    chooseViewMode.setVisible(false)
                }
            }
        } else {
            chooseViewMode.setVisible(false)
        }
        if (viewMode == MEDIA_MODE_GRID) {
            chooseViewMode.setIcon(org.talnefen.messenger.R.drawable.ic_file_picker_grid)
        } else {
            chooseViewMode.setIcon(org.talnefen.messenger.R.drawable.ic_file_picker_list)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onBackPressed() {
        navigateBack()
    }

    /**
     * Inside a bucket, this pops one level in the presenter, swaps allItems for the parent list,
     * diffs against the bucket's items, restores the saved scroll state and stops playback. At the
     * root, an active search is cleared first; only a second back press leaves the screen.
     */
    private fun navigateBack() {
        if (viewModel != null && !(viewModel as AttachmentPickerPresenter).isAtRoot()) {
            // Captured before presenter.navigateBack so the diff sees the bucket's items as the
            // old list.
            val oldItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>((viewModel as AttachmentPickerPresenter).getCurrentItems())
            val targetItems: MutableList<MediaFile?>? = (viewModel as AttachmentPickerPresenter).navigateBack()
            allItems.clear()
            allItems.addAll(targetItems!!)
            if (viewModel == null || (viewModel as AttachmentPickerPresenter).isAtRoot()) {
                // The bucket header hidden by onFileOpened comes back only once the presenter
                // reports the root again.
                bucketView.setVisibility(View.VISIBLE)
            }
            dispatchDiff(-1, oldItems)
            // Failures while restoring the scroll state are swallowed so navigation still
            // completes; an empty stack simply skips the restore.
            try {
                if (!previousScrollState.empty()) {
                    recyclerView.getLayoutManager()!!.onRestoreInstanceState(previousScrollState.pop())
                }
            } catch (e: Exception) {
            }
            if (selectionHelper != null) {
                (selectionHelper as MediaPlaybackController).stop()
            }
            updateTitle()
            // Makes onPrepareOptionsMenu re-evaluate isAtRoot so the layout toggle reappears at
            // the root.
            invalidateOptionsMenu()
            return
        }
        hideKeyboard(searchEditText)
        if (viewMode == MEDIA_MODE_SEARCH) {
            // Clearing the text triggers searchWatcher, which restores the pre-search mode.
            searchEditText!!.setText("")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Restores the pending camera file and URI so a capture result that arrives after recreation
     * can still be processed, then reapplies the saved selection.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (this.isDirectSelection) {
            return
        }
        val pendingFile: String? = savedInstanceState.getString(EXTRA_PENDING_FILE)
        if (pendingFile != null) {
            adapter!!.captureFile = File(pendingFile)
        }
        val pendingUri: Uri? = savedInstanceState.getParcelable<Uri>(EXTRA_PENDING_URI)
        if (pendingUri != null) {
            adapter!!.pendingUri = pendingUri
        }
        val savedItems: ArrayList<MediaFile>? = savedInstanceState.getParcelableArrayList<MediaFile>(EXTRA_SELECTED_MEDIA_FILE)
        if (savedItems != null) {
            adapter!!.setSelectedFiles(savedItems)
            // Diffing against an empty list makes every current row count as inserted. Highlight 0
            // is not negative, so with two camera placeholders it becomes index 2.
            dispatchDiff(0, ArrayList<MediaFile?>())
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this.isDirectSelection) {
            return
        }
        // The path and URI of an in-progress camera capture are saved because onActivityResult
        // needs both to scan or delete the new file.
        val pendingFile: File? = adapter!!.captureFile
        if (pendingFile != null) {
            outState.putString(EXTRA_PENDING_FILE, pendingFile.getAbsolutePath())
        }
        outState.putParcelable(EXTRA_PENDING_URI, adapter!!.pendingUri)
        outState.putParcelableArrayList(EXTRA_SELECTED_MEDIA_FILE, adapter!!.selectedFiles)
    }

    /**
     * Collects the ids of the ticket's activeFiles; duplicate ids collapse, and null ids become a
     * single null entry in the HashSet.
     */
    fun getSelectedIdSet(): MutableSet<Long?> {
        val selectedIds: MutableSet<Long?> = HashSet<Long?>()
        for (mediaFile in getTicket().activeFiles) {
            selectedIds.add(mediaFile.id)
        }
        return selectedIds
    }

    @SuppressLint("NewApi")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result before the request code is examined.
        AppInteractionManager.INSTANCE.stopForegroundService()
        // Result of the camera launched through the adapter. The capture file and pendingUri were
        // set before launch and may have been restored after recreation.
        if (requestCode == REQUEST_PICK_FILE) {
            val pendingFile: File? = adapter!!.captureFile
            // Avatar requests skip scanning: the captured image is orientation-fixed and sent to
            // CropView, and nothing happens if the fix yields no URI.
            if (configs!!.requestType == FILE_TYPE_AVATAR) {
                val uri: Uri? = (viewModel as AttachmentPickerPresenter).fixImageOrientation(adapter!!.pendingUri)
                if (uri != null) {
                    val intent = Intent(this, CropView::class.java)
                    intent.putExtra("org.talnefen.messenger.crop.EXTRA_AVATAR_FILE_URI", uri)
                    startActivityForResult(intent, REQUEST_CROP)
                }
                return
            }
            prepareCameraFile()
            if (viewModel != null) {
                KoinHolder.getAppSettings(viewModel as AttachmentPickerPresenter).setCameraLaunched(false)
                KoinHolder.getAppSettings(AppInteractionManager.INSTANCE).setCameraLaunched(false)
            }
            // On success the file is scanned so it gets a MediaStore URI. The lookup and list
            // changes are posted with runOnUiThread because they touch allItems and the adapter.
            if (resultCode == RESULT_OK) {
                val listener: MediaScannerConnection.OnScanCompletedListener = object : MediaScannerConnection.OnScanCompletedListener {
                    override fun onScanCompleted(path: String?, scannedUri: Uri?) {
                        if (scannedUri == null) {
                            return
                        }
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                val projection: ArrayList<String> = ArrayList<String>(MediaStoreUris.FILE_PROJECTION)
                                // The duration column is dropped from the projection unless
                                // includeDuration is set.
                                if (!includeDuration) {
                                    projection.remove("duration")
                                }
                                val cursor: Cursor? = contentResolver.query(scannedUri, projection.toTypedArray(), null, null, null)
                                // The file is null when the query returns no row.
                                val file: MediaFile? = if (cursor != null && cursor.moveToFirst()) MediaFileParser.fromCursor(this@FilePickerActivity, cursor, configs!!, scannedUri) else null
                                cursor?.close()
                                if (viewModel != null) {
                                    val oldItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>(allItems)
                                    val updatedItems: MutableList<MediaFile?> = (viewModel as AttachmentPickerPresenter).notifyNewMediaAdded(file!!)
                                    // The first BucketMediaFile flagged as selected in the updated
                                    // list has its flag cleared and becomes the highlighted row;
                                    // later flagged entries are left as they are because of the
                                    // break.
                                    for (i in updatedItems.indices) {
                                        val updatedItem: MediaFile? = updatedItems.get(i)
                                        if (updatedItem is BucketMediaFile && updatedItem.selected) {
                                            updatedItem.selected = false
                                            highlightedIndex = i
                                            break
                                        }
                                    }
                                    allItems.clear()
                                    allItems.addAll(updatedItems)
                                    dispatchDiff(highlightedIndex, oldItems)
                                }
                                // With finishAfterCapture, only the captured file is returned,
                                // bypassing any earlier selection.
                                if (configs!!.finishAfterCapture) {
                                    val results: ArrayList<Attachment2?> = ArrayList<Attachment2?>()
                                    results.add(file)
                                    finishSelection(results)
                                }
                            }
                        })
                    }
                }
                MediaScannerConnection.scanFile(this, arrayOf<String>(pendingFile!!.getAbsolutePath()), null, listener)
            } else {
                // On cancel or failure, the pending URI's row is deleted through the content
                // resolver.
                contentResolver.delete(adapter!!.pendingUri!!, null, null)
            }
        } else if (requestCode == REQUEST_DOCUMENT_LEGACY) {
            if (this.formatController == null) {
                return
            }
            // No data counts as a cancel: the launcher is finished without a result being set
            // here.
            if (data == null) {
                cancelSelection(this.formatController!!.launcher)
                return
            }
            val resolver: ContentResolver? = formatController!!.launcher.getContentResolver()
            val files: ArrayList<MediaFile?> = ArrayList<MediaFile?>()
            val fileUri: Uri? = data.getData()
            if (fileUri == null) {
                val clipData: ClipData? = data.getClipData()
                if (clipData == null) {
                    cancelSelection(this.formatController!!.launcher)
                    return
                }
                val count: Int = clipData.getItemCount()
                // A ClipData with zero items skips the loop, so an empty file list is still
                // returned with RESULT_OK.
                if (count > 0) {
                    var i: Int = 0
                    while (i < count) {
                        val uri: Uri? = clipData.getItemAt(i).getUri()
                        formatController!!.launcher.getContentResolver().takePersistableUriPermission(uri!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        val mediaFile: MediaFile? = MediaStoreUris.createMediaFile(this.formatController!!.launcher as SwipeBackActivity, resolver, uri, formatController!!.configs)
                        // URIs that createMediaFile cannot turn into a MediaFile are dropped
                        // without failing the whole pick.
                        if (mediaFile != null) {
                            files.add(mediaFile)
                        }
                        ++i
                    }
                }
            } else {
                formatController!!.launcher.getContentResolver().takePersistableUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val mediaFile: MediaFile? = MediaStoreUris.createMediaFile(this.formatController!!.launcher as SwipeBackActivity, resolver, fileUri, formatController!!.configs)
                if (mediaFile != null) {
                    files.add(mediaFile)
                }
            }
            val fileResults = Intent()
            fileResults.putExtra(EXTRA_MEDIA_FILES, files)
            (formatController!!.launcher as FilePickerActivity).setResult(RESULT_OK, fileResults)
            // Finishes the launcher after setting RESULT_OK; cancelSelection itself sets no
            // result.
            cancelSelection(this.formatController!!.launcher)
        } else if (requestCode == REQUEST_CROP) {
            if (viewModel != null) {
                KoinHolder.getAppSettings(viewModel as AttachmentPickerPresenter).setCameraLaunched(false)
            }
            // The crop screen's result code and data are forwarded unchanged to this activity's
            // caller.
            setResult(resultCode, data)
            finish()
            applyExitTransition()
        } else if (requestCode == MEDIA_PLAYER) {
            val oldItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>(allItems)
            this.adapter!!.setSelectedFiles(getTicket().activeFiles as ArrayList<Attachment2>)
            dispatchDiff(-1, oldItems)
            updateTitle()
        }
    }

    /**
     * Finishes the given launcher with its exit transition and leaves its result as it was, which
     * on the cancel paths is Android's default RESULT_CANCELED.
     */
    private fun cancelSelection(launcher: ResolverProvider) {
        val context: SwipeBackActivity = (launcher as SwipeBackActivity)
        context.finish()
        context.applyExitTransition()
    }

    // Reuses the shared selection only while it belongs to this ticket.
    fun getTicket(): AttachmentSelector {
        val ticket: AttachmentSelector? = AttachmentSelector.instance
        // A null shared instance also fails this comparison, so a new selector is created; the
        // second argument is 1 when there is no ticket (-1) and 10 otherwise.
        if (ticket?.ticketId != this.ticketId) {
            AttachmentSelector.instance = AttachmentSelector(this.ticketId, if (this.ticketId == -1L) 1 else 10)
        }
        return AttachmentSelector.instance!!
    }

    /**
     * Collects the permissions that are not yet granted. If any are missing and checkPermission is
     * set, the whole given array is requested on API 23 and above; otherwise a toast is shown and
     * the screen closes. Both of those paths return false.
     */
    fun checkPermissions(permissions: Array<String>, permissionRequestCode: Int): Boolean {
        var result: Int
        val permissionList: MutableList<String> = java.util.ArrayList<String>()
        for (permission: String in permissions) {
            result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission)
            }
        }
        if (permissionList.isEmpty()) {
            return true
        } else {
            if (configs!!.checkPermission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, permissionRequestCode)
                }
            } else {
                showToast(getString3("permissionStorageDenied"), Toast.LENGTH_SHORT)
                finish()
                applyExitTransition()
            }
            return false
        }
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grant array, as when the request is interrupted, is ignored, and only the first
        // permission's result is examined below.
        if (grantResults.isEmpty()) return
        if (requestCode == REQUEST_READ_PERMISSION) {
            if (grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                loadMedia()
            } else {
                // A denied storage request is reported to PermissionRequester, and the activity
                // finishes with RESULT_DENY_ALL_TIME or RESULT_DENY_ONCE depending on the recorded
                // state.
                if (viewModel != null) {
                    KoinJavaComponent.get(PermissionRequester::class.java).onRequestPermissionsResult(permissions, grantResults)
                    val state: PermissionState? = KoinJavaComponent.get(PermissionRequester::class.java).checkPermissionState(permissions[0])
                    if (state == PermissionState.DENY_ALL_TIME) {
                        setResult(RESULT_DENY_ALL_TIME)
                    } else {
                        setResult(RESULT_DENY_ONCE)
                    }
                }
                finish()
                applyExitTransition()
            }
        } else if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_RECORD_VIDEO) {
            if (grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                if (viewModel != null && (viewModel as AttachmentPickerPresenter).isClickAllowed()) {
                    adapter!!.open(requestCode == REQUEST_RECORD_VIDEO)
                }
            } else {
                showToast(getString3("permissionCameraDenied"), Toast.LENGTH_SHORT)
            }
        }
    }

    public override fun onStop() {
        // Playback is released whenever the activity stops.
        if (selectionHelper != null) {
            (selectionHelper as MediaPlaybackController).release()
        }
        super.onStop()
    }

    /**
     * Hides the list and picks the message from the search field: a non-empty query shows the
     * no-results text; otherwise the no-files text is shown and the title is cleared.
     */
    fun showEmptyState() {
        emptyView.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
        val text = searchEditText
        if (text != null && text.length() > 0) {
            emptyText.setText(getString3("file_picker_search_no_results"))
        } else {
            emptyText.setText(getString3("noFiles"))
            setTitle("")
        }
        invalidateOptionsMenu()
    }

    override fun onSelectionBlocked() {
        // The dialog key string is used both as the dialog id and as the lookup key for its text.
        showDialog(DIALOG_FILE_TOO_LARGE, getString3(DIALOG_FILE_TOO_LARGE), Toast.LENGTH_SHORT)
    }

    override fun onSelectionLimitReached() {
        showDialog(DIALOG_FILE_COUNT_LIMIT, getString3(DIALOG_FILE_COUNT_LIMIT), Toast.LENGTH_SHORT)
    }

    /**
     * Enters the tapped bucket. Null or unnamed files are ignored, and playback stops even when
     * the presenter disallows the click.
     */
    override fun onFileOpened(file: MediaFile?) {
        if (file == null || file.name == null) {
            return
        }
        hideKeyboard(searchEditText)
        if (viewModel != null && (viewModel as AttachmentPickerPresenter).isClickAllowed()) {
            try {
                // Saved before the items change so navigateBack can pop this state; a failure only
                // skips the push.
                previousScrollState.push(recyclerView.getLayoutManager()!!.onSaveInstanceState())
            } catch (e: Exception) {
            }
            val selectedItems: MutableList<MediaFile?>? = (viewModel as AttachmentPickerPresenter).enterBucket(file)
            val oldItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>(allItems)
            allItems.clear()
            allItems.addAll(selectedItems!!)
            // The bucket header is hidden while inside a bucket and shown again by navigateBack at
            // the root.
            bucketView.setVisibility(View.GONE)
            invalidateOptionsMenu()
            dispatchDiff(-1, oldItems)
            updateTitle()
            recyclerView.scrollToPosition(0)
        }
        if (selectionHelper != null) {
            (selectionHelper as MediaPlaybackController).stop()
        }
    }

    /**
     * Reads configs!!, so this is valid only after onCreate has assigned configs.
     */
    private val isDirectSelection: Boolean
        get() = configs!!.isSystemPickerEnabled()

    /**
     * When app settings report a photo in progress, the last camera directory is added to the
     * presenter so newly captured files appear; without a stored path nothing is added.
     */
    fun prepareCameraFile() {
        if (viewModel == null) return
        if (KoinHolder.getAppSettings(viewModel as AttachmentPickerPresenter).isPhotoIsInProcess()) {
            val folderPath: String? = KoinHolder.getAppSettings(viewModel as AttachmentPickerPresenter).getLastCameraDirectory()
            var folder: File? = null
            if (folderPath != null) {
                folder = File(folderPath)
            }
            if (folder != null) {
                (viewModel as AttachmentPickerPresenter).addFolder(folder)
            }
        }
    }

    /**
     * Acts only for multi-select (selectionLimit > 1). For example, with a limit of 10, 3 active
     * files and 7 remaining slots, the SelectFiles string is formatted with 3 and 7, and the
     * adapter's maxSelection becomes 7.
     */
    fun updateTitle() {
        if (selectionLimit > 1) {
            var cnt: Int = selectionLimit
            if (viewModel != null) {
                cnt = (viewModel as AttachmentPickerPresenter).remainingSlots.value
            }
            val selectFiles: String = resources.getString(R.string.SelectFiles, getTicket().activeFiles.size, cnt)
            var name: String? = ""
            // An empty path stack makes peek throw, which leaves the bucket name empty.
            try {
                name = (viewModel as AttachmentPickerPresenter).pathStack.peek().name
            } catch (e: Exception) {
            }
            val title: String = selectFiles + "  " + name
            setTitle(title)
            adapter?.maxSelection = cnt
        }
    }

    /**
     * Prepends camera tiles only at the root, outside search, and only when the first item is not
     * already a CameraFile; repeated dispatchDiff calls therefore add no duplicates. With both
     * options set the order becomes video, image, files, and the return value is how many tiles
     * were added.
     */
    fun addPlaceholders(files: MutableList<MediaFile?>): Int {
        var size: Int = 0
        val displayModeAllow: Boolean = viewMode != -1 && viewMode != MEDIA_MODE_SEARCH
        if (viewModel != null && (viewModel as AttachmentPickerPresenter).isAtRoot() && displayModeAllow && (files.size == 0 || files.get(0) !is CameraFile)) {
            if (configs!!.showCameraImage) {
                files.add(0, CameraFile(false))
                size++
            }
            if (configs!!.showCameraVideo) {
                files.add(0, CameraFile(true))
                size++
            }
        }
        return size
    }

    fun loadMedia() {
        if (viewModel == null) return
        // Seeds the presenter with an empty list so its allItems is non-null while loading, which
        // keeps onPrepareOptionsMenu's checks working.
        if ((viewModel as AttachmentPickerPresenter).allItems == null) {
            (viewModel as AttachmentPickerPresenter).setFilesResults(viewMode, ArrayList<MediaFile?>())
        }
        prepareCameraFile()
        (viewModel as AttachmentPickerPresenter).loadFiles(this, configs!!, object : MediaSelectionListener {
            public override fun onMediaSelected(mediaFiles: ArrayList<MediaFile?>?) {
                // Results after the first non-null one are ignored. A null result leaves
                // filesLoaded false, so a later callback is still processed.
                if (filesLoaded) return
                recyclerView.setItemAnimator(DefaultItemAnimator())
                if (mediaFiles != null) {
                    filesLoaded = true
                    val oldItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>(allItems)
                    allItems.clear()
                    var showEmptyState: Boolean = true
                    if (viewModel != null) {
                        var selectedItems: MutableList<MediaFile?>? = (viewModel as AttachmentPickerPresenter).setFilesResults(viewMode, mediaFiles)
                        allItems.addAll(selectedItems!!)
                        // The preselected attachments are computed from the loaded files and
                        // mirrored into the presenter, the adapter and the ticket's maxCount.
                        selectedItems = (viewModel as AttachmentPickerPresenter).getSelectedAttachments(mediaFiles)
                        (viewModel as AttachmentPickerPresenter).selectedItems = ArrayList<MediaFile?>(selectedItems)
                        getTicket().maxCount = (viewModel as AttachmentPickerPresenter).remainingSlots.value
                        adapter!!.setSelectedFiles(selectedItems)
                        getTicket().syncUploadStatuses(mediaFiles)
                    } else {
                        allItems.addAll(mediaFiles)
                    }
                    // With camera tiles enabled, an empty library still shows the grid so capture
                    // stays reachable.
                    if (configs!!.showCameraImage || configs!!.showCameraVideo) showEmptyState = false
                    if (mediaFiles.size == 0 && showEmptyState) {
                        showEmptyState()
                        return
                    }
                    findViewById<View>(R.id.file_picker_no_files).setVisibility(View.GONE)
                    recyclerView.setVisibility(View.VISIBLE)
                    invalidateOptionsMenu()
                    updateTitle()
                    dispatchDiff(-1, oldItems)
                }
            }
        })
    }

    /**
     * Selecting or deselecting an item only refreshes the count in the title.
     */
    override fun onItemSelected(holder: FileViewHolder, position: Int) {
        onDataChanged()
    }


    override fun onItemDeselected(holder: FileViewHolder, position: Int) {
        onDataUpdated()
    }

    fun onDataUpdated() {
        updateTitle()
    }

    fun onDataChanged() {
        updateTitle()
    }

    /**
     * Chooses the span count by orientation first: landscape uses landscapeSpanCount, portrait
     * list uses portraitSpanCount, portrait search keeps the current grid's span, and anything
     * else uses 2. The layout manager and spacing decoration are replaced each time, the
     * presenter's items for the mode are reloaded, and the span count is returned.
     */
    fun updateLayoutManager(): Int {
        var spanCount: Int = 2
        val orientation: Int = getResources().getConfiguration().orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = configs!!.landscapeSpanCount
        } else if (viewMode == MEDIA_MODE_LIST) {
            spanCount = configs!!.portraitSpanCount
        } else if (viewMode == MEDIA_MODE_SEARCH && recyclerView.getLayoutManager() is GridLayoutManager) {
            spanCount = (recyclerView.getLayoutManager() as GridLayoutManager?)!!.getSpanCount()
        }
        recyclerView.setLayoutManager(GridLayoutManager(this, spanCount))
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.media_item_padding), spanCount)
        recyclerView.addItemDecoration(itemDecoration!!)
        // The presenter aggregates items for the new mode, and allItems is refilled from it with a
        // diff against the previous rows.
        if (viewModel != null) {
            (viewModel as AttachmentPickerPresenter).updateAggregator(viewMode)
            val oldIds: ArrayList<MediaFile?> = ArrayList<MediaFile?>(allItems)
            allItems.clear()
            allItems.addAll((viewModel as AttachmentPickerPresenter).getCurrentItems())
            dispatchDiff(-1, oldIds)
        }
        invalidateOptionsMenu()
        return spanCount
    }

    /**
     * The parameter newSelectedIds carries the list shown before the change and is given to
     * FileDiffCallback as the old list, with allItems as the new one. Camera placeholders are
     * added to allItems first.
     */
    fun dispatchDiff(highlightedIndex: Int, newSelectedIds: ArrayList<MediaFile?>) {
        val addCount: Int = addPlaceholders(allItems)
        val selectedIds: MutableSet<Long?> = getSelectedIdSet()
        // ids whose selection changed since preSelected was captured
        val currentSelectedIds: MutableSet<Long?> = HashSet<Long?>(preSelected)
        // Toggling each current id against preSelected yields the symmetric difference. For
        // example, preSelected {1,2} and selected {2,3} give {1,3}.
        for (id: Long? in selectedIds) {
            if (currentSelectedIds.contains(id)) {
                currentSelectedIds.remove(id)
            } else {
                currentSelectedIds.add(id)
            }
        }
        // A non-negative highlight is shifted by the inserted placeholders; for example, index 3
        // with two tiles becomes 5, while -1 stays -1.
        val callback: FileDiffCallback = FileDiffCallback(newSelectedIds, allItems, if (highlightedIndex < 0) highlightedIndex else highlightedIndex + addCount, currentSelectedIds)
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter!!)
    }

    /**
     * Returns the files directly when the list is empty, when requestType is 1, or in
     * multi-select; otherwise the single file is orientation-fixed and sent to CropView, whose
     * result is forwarded in onActivityResult.
     */
    fun finishSelection(files: ArrayList<out Attachment2?>) {
        if (files.size == 0 || configs!!.requestType == 1 || selectionLimit > 1) {
            returnFiles(files)
            return
        }
        val file: Attachment2? = files.get(0)
        var uri: Uri? = null
        // A null file or null deviceFileUri throws inside the try, which leaves uri null, so the
        // method returns without finishing the screen.
        try {
            uri = Uri.parse(file!!.deviceFileUri)
        } catch (e: Exception) {
        }
        if (uri == null) {
            return
        }
        val fixedUri: Uri? = (viewModel as AttachmentPickerPresenter).fixImageOrientation(uri)
        if (fixedUri == null) {
            // When the orientation fix yields nothing, the file is returned uncropped.
            returnFiles(files)
            return
        }
        val intent = Intent(this, CropView::class.java)
        intent.putExtra("org.talnefen.messenger.crop.EXTRA_AVATAR_FILE_URI", fixedUri)
        startActivityForResult(intent, REQUEST_CROP)
    }

    /**
     * Sends the selected files together with the ticket's deleted and reselected lists as
     * RESULT_OK extras, clears pending uploads, and tears down the adapter holders after calling
     * finish.
     */
    private fun returnFiles(files: ArrayList<out Attachment2?>) {
        (viewModel as AttachmentPickerPresenter).prepareAttachments(files)
        getTicket().uploadState.clearPendingAttachments()
        val result = Intent()
        result.putExtra(EXTRA_MEDIA_FILES, files)
        result.putExtra(EXTRA_DELETED_FILES, getTicket().deletedFiles)
        result.putExtra(EXTRA_RESELECTED_FILES, getTicket().reselectedFiles)
        setResult(RESULT_OK, result)
        finish()
        applyExitTransition()
        clearAdapterItems()
    }

    /**
     * Recycles each cached view holder, then nulls the holder list, so a second call from
     * onDestroy skips the adapter part but still calls presenter release.
     */
    private fun clearAdapterItems() {
        if (adapter != null && adapter!!.viewHolders != null) {
            var i: Int = 0
            while (i < adapter!!.viewHolders!!.size) {
                adapter!!.viewHolders!!.get(i).onViewRecycled()
                i++
            }
            adapter!!.viewHolders!!.clear()
            adapter!!.viewHolders = null
        }
        if (viewModel != null) {
            (viewModel as AttachmentPickerPresenter).release()
        }
    }

    public override fun onDestroy() {
        clearAdapterItems()
        // The shared selector is cleared only when this activity registered itself and the ticket
        // ids still match, so a selector created for another ticket survives.
        if (AttachmentSelector.pickerActivity === this) {
            val destroyTicketId: Long = ticketId
            val ticketID: Long? = AttachmentSelector.instance?.ticketId
            if (ticketID != null && ticketID == destroyTicketId) {
                AttachmentSelector.pickerActivity = null
                AttachmentSelector.instance = null
            }
        }
        super.onDestroy()
    }

    fun onAttachmentsChanged() {
    }

    /**
     * The request codes are matched in onActivityResult and onRequestPermissionsResult, so each
     * one routes to a single branch there; RESULT_DENY_* are result codes this activity sets for
     * its caller.
     */
    companion object {
        val DEFAULT_FLAGS: Int = 0
        val FILE_TYPE_AVATAR: Int = 2
        val MEDIA_PLAYER: Int = 23
        val REQUEST_PICK_IMAGE: Int = 20
        val REQUEST_RECORD_VIDEO: Int = 21
        val RESULT_DENY_ALL_TIME: Int = 302
        val RESULT_DENY_ONCE: Int = 301
        val DIALOG_FILE_TOO_LARGE: String = "upload_file_too_large"
        val DIALOG_FILE_COUNT_LIMIT: String = "file_count_limit"
        private const val REQUEST_PICK_FILE: Int = 1

        private const val REQUEST_READ_PERMISSION: Int = 19
        private const val REQUEST_CROP: Int = 4
        const val REQUEST_DOCUMENT_LEGACY: Int = 22
        val EXTRA_SELECTED_MEDIA_FILE: String = "SELECTED_MEDIA_FILES"
        val EXTRA_PENDING_URI: String = "URI"
        private val EXTRA_PENDING_FILE: String = "PATH"
        val EXTRA_MEDIA_FILES: String = "MEDIA_FILES"
        val EXTRA_DELETED_FILES: String = "DELETED_FILES"
        val EXTRA_RESELECTED_FILES: String = "RESELECTED_FILES"
        val EXTRA_TICKET_ID: String = "org.talnefen.messenger.activity.filepicker.EXTRA_TICKET_ID"
        val EXTRA_CONFIGS: String = "CONFIGS"
        /**
         * View modes used by viewMode; searchWatcher relies on -1 meaning no saved mode, so no
         * mode here may be -1.
         */
        val MEDIA_MODE_LIST: Int = 1
        val MEDIA_MODE_GRID: Int = 2
        val MEDIA_MODE_SEARCH: Int = 4

        /**
         * An empty list first gets camera tiles; if none apply, the empty state is shown instead.
         * Otherwise allItems is replaced by the given list, which addPlaceholders may already have
         * changed, and the change is diffed.
         */
        private fun showFiles(activity: FilePickerActivity, files: MutableList<MediaFile?>?) {
            if (files!!.size == 0) {
                val placeholdersCount: Int = activity.addPlaceholders(files)
                if (placeholdersCount == 0) {
                    activity.showEmptyState()
                    return
                }
            }
            activity.findViewById<View>(R.id.file_picker_no_files).setVisibility(View.GONE)
            activity.recyclerView.setVisibility(View.VISIBLE)
            activity.invalidateOptionsMenu()
            val oldItems: ArrayList<MediaFile?> = ArrayList<MediaFile?>(activity.allItems)
            activity.allItems.clear()
            activity.allItems.addAll(files)
            activity.dispatchDiff(-1, oldItems)
        }
    }
}
