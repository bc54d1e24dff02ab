/*
 * Each call returns a fresh empty mutable list of event strings.
 */
package dormetro.iotviewapp.main.stream.activity

internal object CloudEventsFactory : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> = ArrayList()
}
