/*
 * Lets the user pick one file through the system content picker and turns it into an Attachment.
 * The button launches the picker for any type; the result callback reads the file's display name
 * and size, reads all its bytes, Base64-encodes them and hands the Attachment to onClick. The size
 * appears as a suffix of the name, because the Attachment's own size field is left null.
 */
package alt.nainapps.sharepaste.common.units

import alt.nainapps.sharepaste.R
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

// START of Add attachment button
@Composable
fun AttachmentPickerButton (
    paste: Attachment?,
    onClick: (Attachment?) -> Unit
){
    // The resolver comes from the composition's context and is captured by the picker callback
    // below.
    val context = LocalContext.current
    val contentResolver = context.contentResolver

    // Shared with the picker callback, which stores the last picked attachment here
    var attachment: Attachment? = null

    // GetContent opens the system picker and returns one content Uri, or null when the user
    // cancels.
    val singleFilePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = {
            fileUri ->
            if (fileUri != null) {
                // The whole file is read and encoded inside the result callback, before onClick is
                // called.
                attachment = getAttachmentFromFileUri(contentResolver!!, fileUri)
            }
            val picked = attachment
            if (picked != null) {
                // onClick only runs once attachment holds a value, so a cancelled first pick
                // reports nothing.
                onClick(picked)
            }
        }
    )

    TextButton(onClick = { singleFilePicker.launch("*/*") }) {
        //TODO choose the icons with file extension or generic
        Icon(
            Icons.Filled.Add,
            contentDescription = stringResource(R.string.add_attachment)
        )
        Text(stringResource(R.string.add_attachment))
    }
}

/**
 * Lint is silenced because getColumnIndex may return -1 for a missing column.
 */
@SuppressLint("Range")
fun getAttachmentFromFileUri(contentResolver: ContentResolver, fileUri: Uri): Attachment {
    // The query yields the OpenableColumns of the picked document, and only its first row is read.
    val returnCursor = contentResolver.query(fileUri, null, null, null, null)!!

    returnCursor.moveToFirst()
    val fileSize = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE))

    var fileNameWithSize = ""
    // Files under 1024 bytes show their size in bytes, e.g. "a.txt (500 B)".
    if (fileSize < 1024){
        fileNameWithSize =
            returnCursor.getString(
                returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            ) + " ($fileSize B)"
    } else {
        // Integer division truncates, e.g. 1500 bytes shows as "1 KiB".
        val fileSizeInKiB = fileSize/1024
        fileNameWithSize =
            returnCursor.getString(
                returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            ) + " ($fileSizeInKiB KiB)"
    }
    // The cursor is closed once name and size are read, before the file content is opened.
    returnCursor.close()

    // use closes the stream after readBytes, even when reading throws.
    val inputStream = contentResolver.openInputStream(fileUri)
    // The whole file is read into memory; DEFAULT wraps the Base64 output with line breaks.
    val data = Base64.encodeToString(inputStream?.use { it.readBytes() }, Base64.DEFAULT)

    // Size is carried in the name text, so the size field stays null.
    return Attachment(data, fileNameWithSize, null)
}
// END of Add attachment button
