/*
 * Shows a list of Comment objects as RecyclerView rows, each with the author name, the comment
 * text and an avatar loaded by Picasso through CircleTransform. Every bind also attaches a popup
 * menu to the row's options icon, and which menu it gets depends on whether the comment's idUser
 * equals the current Facebook profile id. The owner's menu deletes or edits the comment under
 * User-Likes-And-Comments/Comments/<userIdWithComment>/<idComment> in Firebase. Deleting also
 * lowers the comment count on the shared usuario object. Anyone else's menu copies the comment
 * into Comments-Reported.
 */
package beltelio.com.testeeneagrama.Helper

import android.content.Context
import android.os.StrictMode
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.Model.Comment
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R

import com.facebook.Profile
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.squareup.picasso.Picasso

/**
 * The window is used only as the parent when inflating the edit dialog's layout. The usuario
 * object is the profile whose qtComments is lowered on every delete, both in memory and in the
 * database.
 */
class CommentsAdapter(val window: Window, private val comments: List<Comment>, private val context: Context, private val usuario: Usuario) : RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder>() {


    /**
     * Each view is looked up once, when the row is inflated, so later binds of a recycled holder
     * reuse these references.
     */
    class CommentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtName: TextView
        internal var txtComment: TextView
        internal var imgUser: ImageView
        internal var options: ImageView

        init {
            txtName = itemView.findViewById(R.id.comment_amigos_name)
            txtComment = itemView.findViewById(R.id.comment_amigos_perfil)
            imgUser = itemView.findViewById(R.id.comment_amigos_img)
            options = itemView.findViewById(R.id.comment_report)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        return CommentsViewHolder(view)
    }

    /**
     * Holders are recycled, so every bind replaces the options click listener. This keeps the
     * popup tied to the comment now at this position rather than to an earlier one.
     */
    override fun onBindViewHolder(commentsViewHolder: CommentsViewHolder, position: Int) {

        // Lifts all StrictMode thread restrictions
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        commentsViewHolder.txtName.text = comments[position].name
        commentsViewHolder.txtComment.text = comments[position].comment
        val imgUrl = comments[position].imgUrl
        if (imgUrl != null) {
            Log.i("Url", imgUrl)
        }

        Picasso.get().load(imgUrl).transform(CircleTransform()).into(commentsViewHolder.imgUser)

        editCommentOrReport(comments[position], commentsViewHolder.options)
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    fun onClick(position: Int) {}

    /**
     * Ownership is checked against idUser, while the delete and edit paths use userIdWithComment.
     * With no Facebook profile the id is empty, so only comments whose idUser is also empty get
     * the owner menu.
     */
    fun editCommentOrReport(comment: Comment, options: ImageView) {
        val id: String = if (Profile.getCurrentProfile() != null) Profile.getCurrentProfile()?.id.toString() else ""
        if (comment.idUser == id)
            inflateMenuMyComment(options, comment)
        else
            inflateMenuReportComment(options, comment)
    }

    /**
     * The popup is built when the row is bound but shown only when the icon is tapped.
     * ContextThemeWrapper applies the PopupMenu style to it.
     */
    private fun inflateMenuMyComment(options: ImageView, comment: Comment) {
        val wrapper = ContextThemeWrapper(context, R.style.PopupMenu)
        val popup = PopupMenu(wrapper, options)
        val popupMenu = popup.menu
        popup.menuInflater.inflate(R.menu.menu_my_comment, popupMenu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> {
                    val refComments = FirebaseDatabase.getInstance().reference
                    val userId = comment.userIdWithComment
                    val commentId = comment.idComment
                    // child() needs a non-null key, so the removal is skipped if either id is
                    // missing.
                    if (userId != null && commentId != null) {
                        refComments.child("User-Likes-And-Comments")
                                .child("Comments")
                                .child(userId)
                                .child(commentId).removeValue()
                    }

                    // The count is lowered whether or not the removal above ran, both here and in
                    // the stored count.
                    usuario.qtComments = usuario.qtComments - 1

                    // ServerValue.increment(-1) is applied by the database server, so a count
                    // changed elsewhere in the meantime is not overwritten. Writing the local
                    // qtComments value would overwrite it.
                    if (usuario.id != null && usuario.id != "") {
                        ConfiguracaoFirebase.getFirebase().child("usuarios").child(usuario.id).child("qtComments").setValue(ServerValue.increment(-1))
                    }
                }
                R.id.edit -> {
                    val editCommentView = createLayout()
                    val textComment = editCommentView.findViewById<EditText>(R.id.edit_comment)
                    textComment.setText(comment.comment)

                    // The negative button sends the edited text through updateComment. The
                    // positive button only closes the dialog.
                    val dialog: AlertDialog.Builder = AlertDialog.Builder(context, R.style.DiscardChangesDialog)
                            .setView(editCommentView)
                            .setPositiveButton("Cancelar") { di, which -> di.dismiss() }
                            .setNegativeButton("Enviar") { _, _ ->
                                val commentAux = textComment.text.toString()
                                updateComment(comment, commentAux)
                            }
                    dialog.create().show()
                }
            }
            // Returning true tells PopupMenu that the item was handled.
            true
        }

        options.setOnClickListener { popup.show() }
    }

    private fun inflateMenuReportComment(options: ImageView, comment: Comment) {
        val wrapper = ContextThemeWrapper(context, R.style.PopupMenu)
        val popup = PopupMenu(wrapper, options)
        val popupMenu = popup.menu
        popup.menuInflater.inflate(R.menu.menu_report_comment, popupMenu)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.report) {
                val refComments = FirebaseDatabase.getInstance().reference
                val commentId = comment.idComment
                // The report is keyed only by comment id, so reporting the same comment again
                // overwrites the same node. The toast is shown even when no id was present and
                // nothing was written.
                if (commentId != null) {
                    refComments.child("User-Likes-And-Comments")
                            .child("Comments-Reported")
                            .child(commentId).setValue(comment)
                }
                Toast.makeText(context, context.getString(R.string.comment_reported), Toast.LENGTH_LONG).show()
            }
            true
        }

        options.setOnClickListener { popup.show() }
    }

    /**
     * Empty text is ignored. Otherwise the Comment in the adapter's list is changed in place and
     * then written whole, replacing the stored node. No notify call is made, so the row shows the
     * new text only when it is next bound.
     */
    private fun updateComment(comment: Comment, commentMessage: String) {
        if (commentMessage != "") {
            comment.comment = commentMessage
            val userId = comment.userIdWithComment
            val commentId = comment.idComment
            if (userId != null && commentId != null)
                FirebaseDatabase.getInstance().reference.child("User-Likes-And-Comments").child("Comments").child(userId).child(commentId).setValue(comment)
        }
    }

    /**
     * The decor view serves only as the parent that resolves the layout's params. Because
     * attachToRoot is false, the returned view is not added to the window.
     */
    private fun createLayout(): View {
        val inflater = LayoutInflater.from(context)
        val parent = window.decorView as ViewGroup
        return inflater.inflate(R.layout.edit_comment, parent, false)
    }
}
