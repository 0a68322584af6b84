package com.zalvono.dscam.cameraadd

import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.Common

class CamAddDefine {

    /**
     * Result of logging in to a camera while adding it. Integer codes are turned into constants
     * through get.
     */
    enum class CamAuthStatus {
        SUCCESS, // login ok
        ERROR, // undefined
        PARA_ERROR, // paramerter error
        MEMORY_NOT_ENOUGH, // fail to allocate memory
        CONNECT_HOST_FAILED, // connection failed
        HTTP_RESPONSE_ERROR, // http server responses with errors
        UNAUTHORIZED, // username or password is incorrect
        NOT_MULTIPART_TYPE, // stream is not multipart mjpeg stream
        NOT_MJPEG, // stream sent from http connection is not mjpeg file type
        INCOMPATIBLE_DIMENSION,
        RTSP_SOURCE_PATH_ERROR, // stream sent from rtsp connection is not correct
        NOT_VIDEO_TYPE, // stream is not video type
        NO_SESSION, // if play request cannot get session state
        SETUP_SESSION_ERROR, // if session set up error
        PLAY_STREAMS_ERROR, // if play streams error
        GET_NO_VIDEO, // no video frame get
        CONNECT_FAILED, // connect failed
        DIFF_CAP, // not same model and firnware version pair
        NO_CAP, // get capability failed
        INACTIVATE;

        companion object {
            /**
             * ERROR is the default handed to Common.getEnum, so codes it cannot map read as ERROR.
             */
            fun get(type: Int): CamAuthStatus {
                return Common.getEnum(type, ERROR)
            }

            // Reachable when the camera answered, even if it refused the credentials or is not activated
            fun isReachable(type: Int): Boolean {
                // A code that get resolves to ERROR never counts as reachable.
                return listOf(SUCCESS, UNAUTHORIZED, INACTIVATE).contains(get(type))
            }
        }
    }

    /**
     * SYS_RESERVED and BLACKLISTED show the same hint. NONE is the default for unmapped codes and
     * shows an unknown status.
     */
    enum class AccountRulesError(val errorHintRes: Int) {
        SYS_RESERVED(R.string.account_security_check),
        BLACKLISTED(R.string.account_security_check),
        INVALID_CHAR(R.string.account_char_check),
        INVALID_LENGTH(R.string.account_length_check),
        NONE(R.string.status_unknown);

        companion object {
            fun get(type: Int): AccountRulesError {
                return Common.getEnum(type, NONE)
            }
        }
    }

    /**
     * Labels sit one step lower than the names: WEAK shows "very weak" and FAIR shows "weak".
     * STRONG and VERY_STRONG share one label.
     */
    enum class PasswordStrength(val stringRes: Int) {
        WEAK(R.string.passwd_very_weak),
        FAIR(R.string.passwd_weak),
        GOOD(R.string.passwd_medium),
        STRONG(R.string.passwd_strong),
        VERY_STRONG(R.string.passwd_strong),
        NONE(R.string.status_unknown);

        companion object {
            fun get(type: Int): PasswordStrength {
                return Common.getEnum(type, NONE)
            }
        }
    }


    /**
     * NONE is the default for unmapped codes and shows an unknown status.
     */
    enum class PasswordRulesError(val errorHintRes: Int) {
        INVALID_CHAR(R.string.pwd_strength_char_check),
        NON_ASCII(R.string.pwd_strength_valid_chars),
        SIMILAR_TO_ACCOUNT(R.string.pwd_strength_similar_check),
        INVALID_LENGTH(R.string.pwd_strength_length_check),
        TOO_WEAK(R.string.pwd_strength_check),
        NONE(R.string.status_unknown);

        companion object {
            fun get(type: Int): PasswordRulesError {
                return Common.getEnum(type, NONE)
            }
        }
    }

}
