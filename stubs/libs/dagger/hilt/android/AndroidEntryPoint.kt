// Stand-in for Hilt's @AndroidEntryPoint (no registry here serves hilt-android): the marker only.
// Without Hilt's code generation it does nothing; the fragments it marks build their view models
// through their own factories.
package dagger.hilt.android

@Target(AnnotationTarget.CLASS)
annotation class AndroidEntryPoint
