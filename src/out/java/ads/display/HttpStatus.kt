/*
 * Exposes fixed HTTP status codes (201, 204, 400, 401, 404, 429) through getters; nothing in this
 * object changes them.
 */
package ads.display

object HttpStatus {
    private var ok = 200
    private var created = 201
    private var noContent = 204
    private var tooManyRequests = 429
    private var unauthorized = 401
    private var notFound = 404
    private var badRequest = 400
    fun getCreated(): Int {
        return created
    }

    fun getTooManyRequests(): Int {
        return tooManyRequests
    }

    fun getNotFound(): Int {
        return notFound
    }

    fun getUnauthorized(): Int {
        return unauthorized
    }

    fun getNoContent(): Int {
        return noContent
    }

    fun getBadRequest(): Int {
        return badRequest
    }
}
