/*
 * Connects form cells to the request objects held in LoginSignUpRequestHelper. setValue and
 * setValue2 write typed text into the sign-up or login request, while populateValue and
 * populateValue2 copy it back into edit texts. The valueEnum given at construction picks which
 * request is touched, and the cell's keys pick the field. Because the requests live in a shared
 * helper, values survive the view being rebound, and a write followed by a populate for the same
 * cell returns the same text.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.widget.EditText
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper

/**
 * valueEnum is fixed per item, so one item only ever reads and writes one screen's request.
 */
abstract class UIBaseValueEditableItem(
  cell: CELLS,
  private val valueEnum: LoginSignUpEnum
) : UILoginSignUpBaseItem(cell) {

  fun getValueEnum() = valueEnum

  // Stores the text in the request field named by the first key the cell defines
  fun setValue(cell: CELLS, text: String) {
    if (valueEnum == LoginSignUpEnum.isSignUp) {
      // Order matters: a cell carrying several keys is matched by the first in this list, e.g. a
      // cell with both CE_EMAIL and CC_PASSWORD stores into CE_EMAIL.
      when {
        !cell.keys?.CC_FIRSTNAME.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.signUpRequest.CC_FIRSTNAME = text
        }
        !cell.keys?.CC_LASTNAME.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.signUpRequest.CC_LASTNAME = text
        }
        !cell.keys?.CC_PASSWORD.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.signUpRequest.CC_PASSWORD = text
        }
        !cell.keys?.CE_EMAIL.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.signUpRequest.CE_EMAIL = text
        }
        !cell.keys?.CPHONE_PHONENUM.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.signUpRequest.CPHONE_PHONENUM = text
        }
      }
    } else if (valueEnum == LoginSignUpEnum.isLogin) {
      when {
        !cell.keys?.CE_EMAIL.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.loginRequest.CE_EMAIL = text
        }
        !cell.keys?.CC_PASSWORD.isNullOrEmpty() -> {
          LoginSignUpRequestHelper.loginRequest.CC_PASSWORD = text
        }
      }
    } else if (valueEnum == LoginSignUpEnum.isConnect) {
      when {
        !cell.keys?.CE_EMAIL.isNullOrEmpty() -> {
        }
        cell.keys?.CPHONE_PHONENUM?.isEmpty() == true -> {
        }
      }
    }
  }

  /**
   * Mirrors setValue's key order so a cell reads back the exact field it wrote; a cell matching no
   * key leaves the edit text unchanged.
   */
  fun populateValue(cell: CELLS, editText: EditText) {
    if (valueEnum == LoginSignUpEnum.isSignUp) {
      when {
        !cell.keys?.CC_FIRSTNAME.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.signUpRequest.CC_FIRSTNAME)
        }
        !cell.keys?.CC_LASTNAME.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.signUpRequest.CC_LASTNAME)
        }
        !cell.keys?.CC_PASSWORD.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.signUpRequest.CC_PASSWORD)
        }
        !cell.keys?.CE_EMAIL.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.signUpRequest.CE_EMAIL)
        }
        !cell.keys?.CPHONE_PHONENUM.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.signUpRequest.CPHONE_PHONENUM)
        }
      }
    } else if (valueEnum == LoginSignUpEnum.isLogin) {
      when {
        !cell.keys?.CE_EMAIL.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.loginRequest.CE_EMAIL)
        }
        !cell.keys?.CC_PASSWORD.isNullOrEmpty() -> {
          editText.setText(LoginSignUpRequestHelper.loginRequest.CC_PASSWORD)
        }
      }
    } else if (valueEnum == LoginSignUpEnum.isConnect) {
      when {
        !cell.keys?.CE_EMAIL.isNullOrEmpty() -> {
        }
        cell.keys?.CPHONE_PHONENUM?.isEmpty() == true -> {
        }
      }
    }
  }

  /**
   * Fills a two-field name cell: in sign-up mode, when the cell has a CC_FIRSTNAME key, the first
   * box gets the first name and the second the last name.
   */
  fun populateValue2(
    cell: CELLS,
    editText1: EditText,
    editText2: EditText
  ) {
    if (valueEnum == LoginSignUpEnum.isSignUp) {
      when {
        !cell.keys?.CC_FIRSTNAME.isNullOrEmpty() -> {
          editText1.setText(LoginSignUpRequestHelper.signUpRequest.CC_FIRSTNAME)
          editText2.setText(LoginSignUpRequestHelper.signUpRequest.CC_LASTNAME)
        }
      }
    } else if (valueEnum == LoginSignUpEnum.isLogin) {

    } else if (valueEnum == LoginSignUpEnum.isConnect) {
      when {
        cell.keys?.CC_FIRSTNAME?.isEmpty() == true -> {
        }
      }
    }
  }

  /**
   * Writes one half of a two-field name cell; any text with isFirstName false goes to CC_LASTNAME,
   * and the cell is not consulted.
   */
  fun setValue2(
    cell: CELLS,
    text: String,
    isFirstName: Boolean
  ) {
    if (valueEnum == LoginSignUpEnum.isSignUp) {
      when {
        isFirstName -> {
          LoginSignUpRequestHelper.signUpRequest.CC_FIRSTNAME = text
        }
        else -> LoginSignUpRequestHelper.signUpRequest.CC_LASTNAME = text
      }
    } else if (valueEnum == LoginSignUpEnum.isLogin) {
    } else if (valueEnum == LoginSignUpEnum.isConnect) {
    }
  }
}
