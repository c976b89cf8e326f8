/*
 * Registers a new account from the onboarding form, then signs in and saves the user's profile
 * locally. On submit, the fragment checks the terms checkbox and the field validators. It then
 * chains register, login and getProfile calls on a ProntoUserManager, each step starting only from
 * the previous step's success callback. Results and failures are posted back to the UI thread,
 * where they hide the progress view and either notify the host activity through Callback or show a
 * toast. The birthday and gender fields open a date picker and a popup list, and the chosen value
 * is written back into the field.
 */
package com.telnetro.ibandplus.onboarding

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.api.User
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.ui.DatePickerDialogFragment
import com.telnetro.ibandplus.util.TimeUtil
import com.telnetro.ibandplus.util.openWebPage
import com.telnetro.ibandplus.util.replaceWithClickableSpanHtmlTag

import java.text.SimpleDateFormat
import java.util.Calendar

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_register.view.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.runOnUiThread

import pronto.sdk.user.ProntoUserManager

/**
 * Implements the date-picker callback and the click listener itself, so onDatePicked and onClick
 * are where the picker and field taps arrive.
 */
class RegisterFragment : Fragment(), AnkoLogger, DatePickerDialogFragment.DatePickerCallback, View.OnClickListener {

    companion object {
        const val TAG = "RegisterFragment"
    }

    /**
     * Set to the host activity in onViewCreated when it implements Callback, and null otherwise.
     */
    var registerCallback: Callback? = null

    @Inject
    lateinit var validate: Validate

    @Inject
    lateinit var preferenceService: PreferenceService

    /**
     * Created once per fragment instance and reused for every birthday tap. It is wired to this
     * fragment in onViewCreated.
     */
    val datePickerFragment = DatePickerDialogFragment()

    /**
     * Formats picked dates as day-month-year, for example 07-05-1990, and this text is what is
     * sent as the Birthdate extra.
     */
    val formatter: SimpleDateFormat = TimeUtil.getFormatter("dd-MM-yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as iBandApplication).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerCallback = activity as? Callback

        datePickerFragment.setDatePickerCallback(this)

        requireView().birthday.setOnClickListener(this)

        bindTermsCheckbox()

        // The dropdown must exist before the gender click listener can open it, because
        // showGenderPicker does nothing while the popup is null.
        createGenderDropdown()

        requireView().gender.setOnClickListener(this)

        requireView().complete_registration.setOnClickListener {
            // An unchecked terms box turns its text red and stops the submit. The colour is only
            // reset to the accent colour here or by the checked-change listener.
            if (!requireView().terms_check_box.isChecked) {
                requireView().terms_check_box.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red))
                return@setOnClickListener
            } else {
                requireView().terms_check_box.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }

            if (isValid()) {
                requireView().progress.visibility = View.VISIBLE

                val email = requireView().emailWrapper.editText!!.text.toString()
                val fullname = requireView().nameWrapper.editText!!.text.toString()
                // First word is the first name, everything after the first space the surname
                val name = fullname.substringBefore(" ", fullname)
                // For example, "Ana Maria Lopez" gives name "Ana" and surname "Maria Lopez", while
                // "Ana" alone gives surname "".
                val surname = if (fullname.contains(" ")) {
                    fullname.substringAfter(" ", fullname)
                } else {
                    ""
                }
                val password = requireView().passwordWrapper.editText!!.text.toString()
                val gender = requireView().genderWrapper.editText!!.text.toString()
                val birthday = requireView().birthdayWrapper.editText!!.text.toString()

                val proManager = ProntoUserManager()

                proManager.register(
                    name,
                    surname,
                    email,
                    password,
                    mapOf(
                        Pair("Gender", gender),
                        Pair("Birthdate", birthday)
                    ),
                    {
                        // Login runs only after registration succeeds, with the same email and
                        // password, so the profile can then be fetched for the new session.
                        proManager.login(
                            email,
                            password,
                            {
                                proManager.getProfile(
                                    {
                                        // The stored User is built from the server profile rather
                                        // than from the form fields. Birthdate and Gender are read
                                        // back from the extra data sent at registration.
                                        val user = User()
                                        user.name = it?.fullName
                                        user.email = it?.email
                                        user.dateOfBirth = it?.extraData?.get("Birthdate")
                                        user.gender = it?.extraData?.get("Gender")

                                        preferenceService.user = user

                                        // The manager's callbacks are marshalled onto the UI
                                        // thread here before touching views. If the fragment is
                                        // detached, context is null and nothing is shown.
                                        context?.runOnUiThread {
                                            onRegisterSuccess()
                                        }
                                    },
                                    {
                                        Logger.e(TAG, it.toString())

                                        context?.runOnUiThread {
                                            // Failures after registration always pass code 0, so
                                            // the user sees the generic registration error instead
                                            // of a specific one.
                                            showError(0)
                                        }
                                    }
                                )
                            },
                            { code, description ->
                                Logger.e(TAG, "$code, $description")

                                context?.runOnUiThread {
                                    showError(0)
                                }
                            }
                        )
                    },
                    { errorCode, description ->
                        Logger.e(TAG, "$errorCode, $description")
                        context?.runOnUiThread {
                            // Only registration failures forward their own code, so only at this
                            // step can showError pick the exists message.
                            showError(errorCode)
                        }
                    }
                )
            }
        }

        requireView().login.setOnClickListener {
            registerCallback!!.onLoginClicked()
        }
    }

    private fun bindTermsCheckbox() {
        val termsText = getString(R.string.onboarding_label_terms)

        // Each pair links a tag key in the terms string to an action that opens the terms-of-use
        // or privacy-policy page.
        val actionMap = listOf(
            Pair("a1",
                {
                    openWebPage(
                        requireContext(),
                        "https://www.vendor.example/terms-of-use/"
                    )
                }
            ),
            Pair("a2",
                {
                    openWebPage(
                        requireContext(),
                        "https://www.vendor.example/privacy-policy/"
                    )
                }
            )
        )
        val termsSpanned = termsText.replaceWithClickableSpanHtmlTag(actionMap)

        requireView().terms_check_box.text = termsSpanned
        // LinkMovementMethod is needed so taps on the clickable spans run their actions instead of
        // only toggling the checkbox.
        requireView().terms_check_box.movementMethod = LinkMovementMethod.getInstance()

        requireView().terms_check_box.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                button.setTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorAccent
                    )
                )
            }
        }
    }

    override fun onClick(view: View?) {

        Logger.e(TAG, "onClick with view: ${view?.id}")

        // Matches the tapped view by reference against the birthday and gender fields. Any other
        // view falls through with no action.
        when (view) {
            requireView().birthday -> {
                showDateTimePicker()
            }
            requireView().gender -> {
                showGenderPicker()
            }
        }
    }

    fun showDateTimePicker() {
        datePickerFragment.show(
            requireActivity().supportFragmentManager,
            "date_time_picker_dialog"
        )
    }

    var listPopupWindowGender: ListPopupWindow? = null

    fun showGenderPicker() {
        listPopupWindowGender?.show() ?: return
    }

    override fun onDatePicked(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // This calls Calendar.set(year, month, day), which treats month as zero-based. For
        // example, year 1990, month 4 and day 7 formats as 07-05-1990. The time of day keeps its
        // current value but is not formatted.
        calendar[year, month] = day

        val dateString = formatter.format(calendar.time)

        requireView().birthday.setText(dateString)
    }

    fun createGenderDropdown() {
        listPopupWindowGender = ListPopupWindow(requireContext())

        val dropdownText = listOf(
            getString(R.string.gender_male),
            getString(R.string.gender_female)
        )

        val adapter =
            ArrayAdapter<String>(requireContext(), R.layout.item_list_popup, dropdownText)

        listPopupWindowGender?.setAdapter(adapter)
        listPopupWindowGender?.anchorView = requireView().gender
        listPopupWindowGender?.isModal = true
        // The popup closes first, and then the chosen label is written into the gender field,
        // which is what registration reads as Gender.
        listPopupWindowGender?.setOnItemClickListener { _, _, i, _ ->
            listPopupWindowGender?.dismiss()
            requireView().gender.setText(dropdownText[i])
        }
    }

    private fun showError(code: Int) {
        requireView().progress.visibility = View.GONE

        var text = getString(R.string.onboarding_register_error)

        // Code 2 swaps in the exists-error string. Every other code, including the 0 passed after
        // registration, keeps the generic message.
        if (code == 2) {
            text = getString(R.string.onboarding_register_exists_error)
        }

        val toast = context?.let {
            Toast.makeText(
                it,
                text,
                Toast.LENGTH_SHORT
            )
        }
        toast?.show()
    }

    private fun onRegisterSuccess() {
        requireView().progress.visibility = View.GONE

        // Hides the progress view first, then hands navigation to the host activity.
        registerCallback!!.onRegistered()
    }

    fun isValid(): Boolean {
        val emailViewWrapper = requireView().emailWrapper

        val validEmail = validate.isValidEmail(emailViewWrapper)

        val nameViewWrapper = requireView().nameWrapper

        val validName = validate.isValidName(nameViewWrapper)

        val passwordViewWrapper = requireView().passwordWrapper

        val validPassword = validate.isValidPassword(passwordViewWrapper)

        // All three validators run before their results are combined, so a failing email check
        // does not skip the name and password checks.
        return validEmail && validName && validPassword
    }
}
