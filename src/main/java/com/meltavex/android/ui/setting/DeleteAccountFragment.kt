/*
 * Runs the account-deletion screen: it shows a fixed notice, asks for confirmation, then calls
 * deleteAccount on the view model. Results come back through deleteAccountAction as Loading, Error
 * or Success events, and each event drives the single shared loadingDialog. An error shows the
 * server's message when it can be read, or else a generic one. Success logs out through prefs,
 * clears the local database tables, closes the app socket and restarts at WelcomeActivity.
 */
package com.meltavex.android.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.firebase.FireBaseUtil
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.DeleteAccountFragmentBinding
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingDialog
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.launch
import retrofit2.HttpException
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

class DeleteAccountFragment : Fragment(R.layout.delete_account_fragment) {
    /**
     * Holds the dialog shown while a request is running, or null when none is shown, so that later
     * events and onDestroyView can dismiss it.
     */
    private var loadingDialog: LoadingDialog? = null

    val binding: DeleteAccountFragmentBinding by viewBinding(DeleteAccountFragmentBinding::bind)

    val viewModel: DeleteAccountViewModel by viewModels { DeleteAccountViewModel.ViewModelFactory(this) }

    val gson: Gson by injectLazy()
    val prefs: PreferenceHelper by injectLazy()

    /**
     * Dismisses any open dialog before the view goes away so it is not left showing. Any exception
     * thrown by dismiss is ignored.
     */
    override fun onDestroyView() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (ignore: Exception) {}
            loadingDialog = null
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textview.text = "- طلب حذف الحساب دائمي و لا يمكن الرجوع عنه  \n " +
                "-إذا تم حظرك من قبل ، فلا يمكنك حذف حسابك من هنا  \n\n " +
                "بمجرد حذف حسابك ، لن تتمكن من التسجيل بنفس عنوان البريد الإلكتروني لمدة 30 يومًا."
        binding.button.setOnClickListener {
            // ask for confirmation before deleting the account
            AlertDialog.Builder(requireContext())
                .setTitle(binding.button.text)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    viewModel.deleteAccount()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        viewModel.deleteAccountAction.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                loadingDialog?.let {
                    try {
                        it.dismiss()
                    } catch (ignore: Exception) {}
                    loadingDialog = null
                }
                // Any earlier dialog was dismissed just above, so at most one loading dialog is
                // held at a time.
                loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
                loadingDialog?.show()
            } else {
                if (it is Result.Error) {
                    loadingDialog?.let {
                        try {
                            it.dismiss()
                        } catch (ignore: Exception) {}
                        loadingDialog = null
                    }
                    val throwable = it.exception
                    // Only an HttpException yields a response body. Any other error gives null,
                    // which makes the !! below throw, so the generic message is shown.
                    val errorBody = when(throwable) {
                        is HttpException -> throwable.response()?.errorBody()?.string()
                        else -> null
                    }
                    try {
                        // For example, a body of {"message":"Banned"} shows "Banned". A body that
                        // is not JSON or has no message key lands in the catch block.
                        val jsonObject = gson.fromJson<JsonObject>(errorBody!!)
                        val errorMessage = jsonObject["message"].string
                        activity?.toast(errorMessage, Toast.LENGTH_LONG)
                    } catch (e: Exception) {
                        activity?.toast(R.string.text_request_error)
                    }
                    // Leaves the observer so the Success branch below is not checked for this
                    // event.
                    return@EventObserver
                }
                if (it is Result.Success) {
                    loadingDialog?.let {
                        try {
                            it.dismiss()
                        } catch (ignore: Exception) {}
                        loadingDialog = null
                    }
                    var intent: Intent
                    // clear local data
                    prefs.logout()
                    // Uses the process-wide scope so clearing the tables can outlive this
                    // fragment, which is left behind by the activity started below. Any failure is
                    // silently ignored.
                    ProcessLifecycleOwner.get().lifecycleScope.launch {
                        try {
                            Injekt.get<AppDatabase>().apply {
                                notification.clearAll()
                                conversation.clearAll()
                                recentSearch.clearAll()
                            }
                        } catch (ignore: Exception) {}
                    }
                    App.socket?.close()
                    // Nulled after closing so later code sees that no socket is open.
                    App.socket = null
                    intent = Intent(requireContext(), WelcomeActivity::class.java)
                    // Clearing the task removes the current screens, so Back cannot return the
                    // user to them.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        })
        // Passes each event's payload to FireBaseUtil.unsubscribeToList.
        viewModel.unsubscribeAction.observe(viewLifecycleOwner, EventObserver {
            FireBaseUtil.unsubscribeToList(it)
        })
    }
}
