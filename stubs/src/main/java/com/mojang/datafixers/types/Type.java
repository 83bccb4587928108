// Stand-in for DataFixerUpper's Type: only the parameter type of BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public interface Type<A> {
}
