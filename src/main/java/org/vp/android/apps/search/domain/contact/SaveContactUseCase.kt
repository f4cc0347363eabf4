/*
 * Saves a contact through repo.saveContactV2. Unlike the other contact use cases, it inspects the
 * response body: a non-empty field M turns a repository success into a Result.Error.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.contact.SaveContactRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

class SaveContactUseCase(private val repo: RVPContactRepository): BaseUseCase() {
    suspend operator fun invoke(request: SaveContactRequest): Result<LoginResponse> =
        when (val result = repo.saveContactV2(request)){
            is Result.Success -> {
                // For example, M = "x" yields Result.Error(VPThrowable(E, M)), while a null or
                // empty M yields Result.Success; the null check comes first, so length is read
                // only on a non-null M.
                if(result.data.M != null && result.data.M.length >0){
                    Result.Error(VPThrowable(result.data.E, result.data.M))
                }else{
                    Result.Success(result.data)
                }
            }
            is Result.Error ->   result.failure()
        }
}
