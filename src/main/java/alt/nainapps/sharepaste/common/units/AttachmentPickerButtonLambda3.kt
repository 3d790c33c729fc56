package alt.nainapps.sharepaste.common.units
