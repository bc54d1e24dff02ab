/*
 * Produces a new, empty string list on every invocation.
 */
package dormetro.iotviewapp.main.stream.activity

internal object EmptyCloudEventList : () -> ArrayList<String> {
    override operator fun invoke(): ArrayList<String> {
        return ArrayList()
    }
}
