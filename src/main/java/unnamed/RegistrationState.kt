package unnamed

/** A registry of registrants and whether any is active. */
class RegistrationState(@JvmField val registry: MutableList<Registrant>, @JvmField val active: MutableCell<Boolean>)

interface Registrant
